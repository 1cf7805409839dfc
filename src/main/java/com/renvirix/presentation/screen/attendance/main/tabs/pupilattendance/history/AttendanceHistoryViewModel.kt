package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history

import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.model.attendance.AttendanceDateInfo
import com.renvirix.domain.attendance.GetAttendanceHistoryRecordsUseCase
import com.renvirix.domain.attendance.GetAttendanceTypeUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendanceItemUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/**
 * The attendance history of the pupil [pupilId] for the class's attendance type; [reload] reads
 * it again from the server.
 */
class AttendanceHistoryViewModel(
    val pupilId: String,
    private val getClassRegisterAttendanceItemUseCase: GetClassRegisterAttendanceItemUseCase,
    private val getAttendanceHistoryRecordsUseCase: GetAttendanceHistoryRecordsUseCase,
    private val getAttendanceTypeUseCase: GetAttendanceTypeUseCase,
) : BaseViewModel() {

    private val reloads = MutableStateFlow(0)

    /** The class's attendance type. */
    val attendanceType: Flow<AttendanceType> = getAttendanceTypeUseCase(GetAttendanceTypeUseCase.Params())

    /** The pupil's history entries (kept under the pupil's master data), synced from the server when online. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val historyRecords: Flow<List<AttendanceDateInfo>> =
        getClassRegisterAttendanceItemUseCase(GetClassRegisterAttendanceItemUseCase.Params(pupilId))
            .combine(attendanceType.combine(reloads) { type, _ -> type }) { pupil, type -> pupil to type }
            .flatMapLatest { (pupil, type) ->
                getAttendanceHistoryRecordsUseCase(
                    GetAttendanceHistoryRecordsUseCase.Params(pupil.pupilMasterDataId.orEmpty(), type, isInternetAvailable())
                )
            }

    /** An entry was created, changed or deleted: the history is read again. */
    fun reload() {
        reloads.value = reloads.value + 1
    }
}
