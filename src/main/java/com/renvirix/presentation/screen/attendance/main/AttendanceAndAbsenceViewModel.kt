/*
 * Keeps the chosen attendance type in a state flow that starts at AttendanceType.NULL. On creation
 * it starts collecting the inherited attendance status into an AttendanceStatusCollector, then
 * asks for a status reload.
 */
package com.renvirix.presentation.screen.attendance.main

import androidx.lifecycle.viewModelScope
import com.renvirix.data.enums.AttendanceType
import com.renvirix.presentation.screen.attendance.base.AttendanceAbstractBaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AttendanceAndAbsenceViewModel : AttendanceAbstractBaseViewModel() {

    private val _attendanceType = MutableStateFlow(AttendanceType.NULL)
    val attendanceType: StateFlow<AttendanceType>
        get() = _attendanceType

    init {
        viewModelScope.launch {
            attendanceStatus.collect(AttendanceStatusCollector(this@AttendanceAndAbsenceViewModel))
        }
        reloadAttendanceStatus()
    }

    /**
     * Emitting to a MutableStateFlow never suspends, and a value equal to the current one is
     * dropped, so choosing the current type again does not reach collectors.
     */
    fun reloadAttendanceType(type: AttendanceType): Job = viewModelScope.launch {
        _attendanceType.emit(type)
    }

}
