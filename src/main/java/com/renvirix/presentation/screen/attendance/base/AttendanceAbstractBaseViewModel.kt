package com.renvirix.presentation.screen.attendance.base

import androidx.lifecycle.viewModelScope
import com.renvirix.data.model.attendance.AttendanceStatus
import com.renvirix.domain.attendance.GetAttendanceModuleStatusUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * Base of the attendance screens that depend on which attendance module the school has on: it
 * loads the module status of the current school and hands it to [attendanceStatus]'s collectors.
 */
abstract class AttendanceAbstractBaseViewModel : BaseViewModel() {

    private val getAttendanceModuleStatusUseCase: GetAttendanceModuleStatusUseCase by inject()

    /** No replay: collectors started after a status was emitted wait for the next reload. */
    private val _attendanceStatus = MutableSharedFlow<AttendanceStatus>()
    val attendanceStatus: SharedFlow<AttendanceStatus> = _attendanceStatus.asSharedFlow()

    open fun onRefresh() {
        onLoad(true)
    }

    /** Asks for the school's attendance module status again; a failed request emits nothing. */
    fun reloadAttendanceStatus(): Job = viewModelScope.launch {
        showProgressLiveData.value = true
        getAttendanceModuleStatusUseCase.execute(GetAttendanceModuleStatusUseCase.Params())
            .catch { showProgressLiveData.value = false }
            .collectLatest { status ->
                showProgressLiveData.value = false
                _attendanceStatus.emit(status)
            }
    }
}
