package com.renvirix.presentation.screen.attendance.main

import com.renvirix.data.model.attendance.AttendanceStatus
import kotlinx.coroutines.flow.FlowCollector

/** Passes each attendance module status of the school on as the screen's attendance type. */
class AttendanceStatusCollector(
    private val viewModel: AttendanceAndAbsenceViewModel
) : FlowCollector<AttendanceStatus> {

    override suspend fun emit(value: AttendanceStatus) {
        viewModel.reloadAttendanceType(value.type).join()
    }
}
