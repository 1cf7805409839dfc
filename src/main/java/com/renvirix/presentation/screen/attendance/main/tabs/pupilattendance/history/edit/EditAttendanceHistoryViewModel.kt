package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit

import com.renvirix.domain.attendance.CreateAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.DeleteAttendanceUseCase
import com.renvirix.domain.attendance.EditAttendanceHistoryRecordUseCase
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * Creating ([isEdit] unset) or editing the attendance history entry [attendanceId].
 */
class EditAttendanceHistoryViewModel(
    val isEdit: Boolean,
    val attendanceId: String,
    private val getClassRegisterAttendanceItemUseCase: GetClassRegisterAttendanceItemUseCase,
    private val createAttendanceHistoryRecordUseCase: CreateAttendanceHistoryRecordUseCase,
    private val editAttendanceHistoryRecordUseCase: EditAttendanceHistoryRecordUseCase,
    private val deleteAttendanceUseCase: DeleteAttendanceUseCase,
    private val getAttendanceTypeUseCase: GetAttendanceTypeUseCase,
) : BaseViewModel() {

    /** Which end of an absence a picked date sets. */
    enum class AbsenceDates { START, END }
}
