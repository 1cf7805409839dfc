/*
 * Base for pupil attendance view models that loads the attendance module status through an
 * injected use case and republishes each status on a shared flow. The shared progress flag is
 * switched on before the request and off after it, whether a status arrives or the request fails.
 * onRefresh hands off to onLoad(true), and subclasses may override it.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance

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

abstract class PupilAttendanceBaseViewModel : BaseViewModel() {

    private val getAttendanceModuleStatusUseCase: GetAttendanceModuleStatusUseCase by inject()

    /**
     * Has no replay or buffer, so emit suspends until every current subscriber takes the value,
     * and a status emitted while nobody collects is lost.
     */
    private val _attendanceStatus = MutableSharedFlow<AttendanceStatus>()
    val attendanceStatus: SharedFlow<AttendanceStatus> = _attendanceStatus.asSharedFlow()

    open fun onRefresh() {
        onLoad(true)
    }

    fun reloadAttendanceStatus(): Job = viewModelScope.launch {
        showProgressLiveData.value = true
        // catch clears the progress flag on an upstream error, so the spinner does not stay
        // visible after a failure.
        getAttendanceModuleStatusUseCase.execute(GetAttendanceModuleStatusUseCase.Params())
            // a failed request emits no status
            .catch { showProgressLiveData.value = false }
            .collectLatest { status ->
                showProgressLiveData.value = false
                _attendanceStatus.emit(status)
            }
    }

}
