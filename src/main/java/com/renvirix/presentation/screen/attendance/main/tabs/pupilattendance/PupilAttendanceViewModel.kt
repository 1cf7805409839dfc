/*
 * Drives the pupil attendance tab: it loads the class register attendances for the current
 * attendance status and lets the user start or end an attendance. Each operation sets the shared
 * progress flag, runs a use-case flow, and clears the flag when a value arrives or the flow fails.
 * Lists go out through a shared flow. Server errors carried by RemoteFacadeException codes become
 * one-shot events on separate channels. The organization employees type is published once as
 * LiveData, and a successful start or end calls onRefresh, which reloads through onLoad.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.domain.attendance.EndAttendanceUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendancesUseCase
import com.renvirix.domain.attendance.StartAttendanceUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase

import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

class PupilAttendanceViewModel constructor(
    private val getClassRegisterAttendancesUseCase: GetClassRegisterAttendancesUseCase,
    private val startAttendanceUseCase: StartAttendanceUseCase,
    private val endAttendanceUseCase: EndAttendanceUseCase,
    private val getOrganizationEmployeesTypeUseCase: GetOrganizationEmployeesTypeUseCase
) : PupilAttendanceBaseViewModel() {

    /**
     * The shared flow has no replay, so a collector only sees lists emitted after it subscribes,
     * and each emit waits until the current collectors have taken the list.
     */
    val classRegisterAttendances: SharedFlow<List<ClassRegisterAttendances>>
        get() = _classRegisterAttendances.asSharedFlow()

    private val _classRegisterAttendances = MutableSharedFlow<List<ClassRegisterAttendances>>()

    val showOverlapError: Flow<Any>
        get() = _showOverlapError.receiveAsFlow()
    /**
     * The event channels are unbuffered: send suspends until the screen collects the event.
     * receiveAsFlow hands each event to only one collector, so a second collector never sees it
     * again.
     */
    private val _showOverlapError = Channel<Any>()
    val showOverlapWithIdError: Flow<String>
        get() = _showOverlapWithIdError.receiveAsFlow()
    private val _showOverlapWithIdError = Channel<String>()
    val showClosedAlreadyError: Flow<Any>
        get() = _showClosedAlreadyError.receiveAsFlow()
    private val _showClosedAlreadyError = Channel<Any>()
    val showStartTimeShouldBePriorError: Flow<Any>
        get() = _showStartTimeShouldBePriorError.receiveAsFlow()
    private val _showStartTimeShouldBePriorError = Channel<Any>()
    val showNoAccessError: Flow<Any>
        get() = _showNoAccessError.receiveAsFlow()
    private val _showNoAccessError = Channel<Any>()
    val showNotFoundError: Flow<Any>
        get() = _showNotFoundError.receiveAsFlow()
    private val _showNotFoundError = Channel<Any>()

    val employeesType: LiveData<OrganizationEmployeesType>
        get() = employeesTypeLiveData

    private val employeesTypeLiveData = MutableLiveData<OrganizationEmployeesType>()

    /**
     * Both loads start as soon as the view model is built. The type lookup runs in its own
     * coroutine, so it does not wait for the attendance list.
     */
    init {
        reloadAttendances()

        viewModelScope.launch {
            // The upstream runs on the IO dispatcher. Only the first successful result is kept,
            // any non-success results before it are skipped, and the LiveData value is set from
            // the launching coroutine.
            employeesTypeLiveData.value = getOrganizationEmployeesTypeUseCase(
                GetOrganizationEmployeesTypeUseCase.Params()
            )
                .flowOn(Dispatchers.IO)
                .filterIsInstance<Result.Success<OrganizationEmployeesType>>()
                .first()
                .getValueOrNull()
        }
    }

    /**
     * Yields true for an empty list, and only when a new list is emitted.
     */
    val emptyState: Flow<Boolean>
        get() = classRegisterAttendances.map { it.isNullOrEmpty() }
    val attendanceType: Flow<AttendanceType>
        get() = attendanceStatus.map { it.type }

    /**
     * Sync with the server is requested only when the internet check passes; otherwise the use
     * case is called with withSync false.
     */
    fun reloadAttendances() = viewModelScope.launch {
        getClassRegisterAttendances(withSync = isInternetAvailable())
    }

    private suspend fun getClassRegisterAttendances(withSync: Boolean) {
        getShowProgressLiveData().value = true
        // With no attendance status value there is nothing to query, so no request is made and the
        // progress flag stays as just set. The status is read once: the flow keeps no value, so a
        // second read would wait for the next status.
        val type = attendanceType.first()
        if (type == AttendanceType.NULL) return
        getClassRegisterAttendancesUseCase.execute(GetClassRegisterAttendancesUseCase.Params(type, withSync))
            .catch { ex ->
                getShowProgressLiveData().value = false
                // Only a forbidden response is reported. Any other failure just clears the
                // progress flag and leaves the last emitted list in place.
                if (ex is RemoteFacadeException && ex.code == HttpURLConnection.HTTP_FORBIDDEN) {
                    _showNoAccessError.send(Any())
                }
            }
            .collectLatest { attendances ->
                getShowProgressLiveData().value = false
                // If a newer list arrives while this emit is still waiting for collectors,
                // collectLatest cancels the older emit and sends the newer list instead.
                _classRegisterAttendances.emit(attendances)
            }
    }

    fun startNewAttendance(
        attendanceType: AttendanceType,
        item: ClassRegisterAttendances
    ) = viewModelScope.launch {
        startAttendance(attendanceType, item)
    }

    private suspend fun startAttendance(
        typeAttendance: AttendanceType,
        classRegisterAttendances: ClassRegisterAttendances
    ) {
        getShowProgressLiveData().value = true

        startAttendanceUseCase.execute(StartAttendanceUseCase.Params(typeAttendance, classRegisterAttendances))
            .catch { ex ->
                getShowProgressLiveData().value = false
                if (ex is RemoteFacadeException) {
                    when (ex.code) {
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            // The JSON body's "message" field is sent from after its first colon,
                            // so "X:42" sends "42". With no colon, the whole text is sent.
                            _showOverlapWithIdError
                                .send(JSONObject(ex.message).getString("message").substringAfter(":"))
                        }
                        // Other response codes clear the progress flag and raise no event.
                        HttpURLConnection.HTTP_FORBIDDEN -> _showNoAccessError.send(Any())
                    }
                }
            }
            .collect {
                getShowProgressLiveData().value = false
                // Each value from the start flow clears the progress flag and reloads the status
                // through onRefresh.
                onRefresh()
            }
    }

    fun endCurrentAttendance(itemId: String) = viewModelScope.launch {
        endAttendance(itemId)
    }

    private suspend fun endAttendance(attendanceId: String) {
        getShowProgressLiveData().value = true
        endAttendanceUseCase.execute(EndAttendanceUseCase.Params(attendanceId))
            .catch { ex ->
                getShowProgressLiveData().value = false
                if (ex is RemoteFacadeException) {
                    // The body is parsed lazily, so only a bad-request response, which matches on
                    // the message, reads it.
                    val error by lazy { JSONObject(ex.message).getString("message") }

                    when (ex.code) {
                        // Bad-request messages other than these three send no event.
                        HttpURLConnection.HTTP_BAD_REQUEST -> when (error) {
                            "OVERLAP" -> _showOverlapError.send(Any())
                            "CLOSED_ALREADY" -> _showClosedAlreadyError.send(Any())
                            "START_DATETIME_SHOULD_BE_PRIOR_END_DATETIME" -> _showStartTimeShouldBePriorError.send(Any())
                        }
                        HttpURLConnection.HTTP_FORBIDDEN -> _showNoAccessError.send(Any())
                        // A not-found response raises its own event, kept apart from the forbidden
                        // one.
                        HttpURLConnection.HTTP_NOT_FOUND -> _showNotFoundError.send(Any())
                    }
                }
            }
            .collect {
                getShowProgressLiveData().value = false
                // A successful end refreshes in the same way as a successful start.
                onRefresh()
            }
    }

    override fun onRefresh() {
        // Sync is asked for only when the internet check passes at the moment of the refresh.
        onLoad(withSync = isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        // The base load runs first, then the attendance status is reloaded.
        reloadAttendanceStatus()
    }
}
