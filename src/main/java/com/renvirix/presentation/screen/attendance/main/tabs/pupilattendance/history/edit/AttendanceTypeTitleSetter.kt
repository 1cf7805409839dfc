/*
 * Sets the edit-history toolbar title from an attendance type. Attendance and absence map to their
 * string resources, and every other type, NULL included, gets an empty title.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit

import com.renvirix.R
import com.renvirix.data.enums.AttendanceType
import com.renvirix.databinding.FragmentEditAttendanceHistoryBinding

internal class AttendanceTypeTitleSetter(
    private val binding: FragmentEditAttendanceHistoryBinding,
    private val fragment: EditAttendanceHistoryFragment
) {
    suspend operator fun invoke(type: AttendanceType) {
        binding.tbEditHistory.title = when (type) {
            AttendanceType.ATTENDANCE -> fragment.getString(R.string.attendance_activity_title)
            AttendanceType.ABSENCE -> fragment.getString(R.string.absence)
            else -> ""
        }
    }
}
