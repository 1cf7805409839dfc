/*
 * Loads class-register attendances for the current attendance type, narrows them by a search
 * query, and starts or ends attendances, turning server error codes into one-shot UI events. In
 * init, the status flow from the base class is collected: each status stores its type and reloads
 * the list. The list goes into a shared flow with a replay of one, which feeds the filtered and
 * empty-state flows. A successful start or end calls onRefresh, which goes through onLoad back to
 * reloadAttendances. Every use-case call raises the progress flag first and lowers it on the first
 * emission or on error.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.search

import androidx.lifecycle.viewModelScope
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.attendance.AttendanceStatus
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.domain.attendance.EndAttendanceUseCase
import com.renvirix.domain.attendance.GetClassRegisterAttendancesUseCase
import com.renvirix.domain.attendance.StartAttendanceUseCase
import com.renvirix.presentation.screen.attendance.base.AttendanceAbstractBaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject

class SearchAttendancesViewModel(
    private val getClassRegisterAttendancesUseCase: GetClassRegisterAttendancesUseCase,
    private val startAttendanceUseCase: StartAttendanceUseCase,
    private val endAttendanceUseCase: EndAttendanceUseCase,
) : AttendanceAbstractBaseViewModel() {

    /**
     * A replay of one lets late collectors such as visibleAttendances and emptyState get the last
     * loaded list at once; each successful load replaces it.
     */
    private val _classRegisterAttendances = MutableSharedFlow<List<ClassRegisterAttendances>>(1)
    val classRegisterAttendances: SharedFlow<List<ClassRegisterAttendances>> = _classRegisterAttendances.asSharedFlow()

    /**
     * Starts blank, so visibleAttendances passes the whole list through until a query arrives;
     * combine emits nothing until the list flow has emitted at least once.
     */
    private val _searchQuery = MutableStateFlow("")

    // Attendances narrowed down by the current search query
    val visibleAttendances: Flow<List<ClassRegisterAttendances>> = combine(
        _classRegisterAttendances,
        _searchQuery
    ) { attendances, query ->
        if (query.isBlank()) {
            attendances
        } else {
            // Matching runs on whatever text each item's toString() yields, ignoring case, so the
            // query "ab" keeps an item whose text contains "AB".
            attendances.filter { it.toString().contains(query, ignoreCase = true) }
        }
    }

    /**
     * Channel() with no arguments is rendezvous, so send suspends until the screen collects. Each
     * event goes to a single collector once and is never replayed.
     */
    private val _showOverlapError = Channel<Any>()
    val showOverlapError: Flow<Any> = _showOverlapError.receiveAsFlow()

    private val _showOverlapWithIdError = Channel<String>()
    val showOverlapWithIdError: Flow<String> = _showOverlapWithIdError.receiveAsFlow()

    private val _showClosedAlreadyError = Channel<Any>()
    val showClosedAlreadyError: Flow<Any> = _showClosedAlreadyError.receiveAsFlow()

    private val _showStartTimeShouldBePriorError = Channel<Any>()
    val showStartTimeShouldBePriorError: Flow<Any> = _showStartTimeShouldBePriorError.receiveAsFlow()

    private val _showNoAccessError = Channel<Any>()
    val showNoAccessError: Flow<Any> = _showNoAccessError.receiveAsFlow()

    private val _showNotFoundError = Channel<Any>()
    val showNotFoundError: Flow<Any> = _showNotFoundError.receiveAsFlow()

    /**
     * Reflects the full loaded list, not the filtered one, so a search with no matches does not
     * count as empty.
     */
    val emptyState: Flow<Boolean> = classRegisterAttendances.map { it.isEmpty() }

    /**
     * Holds NULL until the first attendance status is collected in init.
     */
    private val _attendanceType = MutableStateFlow(AttendanceType.NULL)
    val attendanceType: StateFlow<AttendanceType>
        get() = _attendanceType

    init {
        viewModelScope.launch {
            attendanceStatus.collect { status: AttendanceStatus ->
                _attendanceType.value = status.attendanceType
                // The type is stored before the reload because reloadAttendances reads
                // attendanceType.value when its coroutine runs.
                reloadAttendances()
            }
        }
        reloadAttendanceStatus()
    }

    /**
     * Returns the Job so callers can join or cancel the load; withSync defaults to false, so a
     * plain call loads without syncing.
     */
    fun reloadAttendances(withSync: Boolean = false): Job =
        viewModelScope.launch {
            val type = attendanceType.value
            getClassRegisterAttendances(type, withSync)
        }

    fun startNewAttendance(attendanceType: AttendanceType, item: ClassRegisterAttendances): Job =
        viewModelScope.launch {
            startAttendance(attendanceType, item)
        }

    private suspend fun getClassRegisterAttendances(
        type: AttendanceType,
        withSync: Boolean = false
    ) {
        // Raised before the flow starts and lowered in both catch and collect, so either outcome
        // ends the spinner.
        showProgressLiveData.value = true
        getClassRegisterAttendancesUseCase.execute(
            GetClassRegisterAttendancesUseCase.Params(
                attendanceType = type, withSync = withSync
            )
        )
            .catch {
                showProgressLiveData.value = false
                // Only a RemoteFacadeException with code 403 raises an event; any other failure
                // keeps the previous list and shows nothing.
                if (it is RemoteFacadeException) {
                    if (it.code == 403) {
                        _showNoAccessError.send(Any())
                    }
                }
            }
            .collect {
                showProgressLiveData.value = false
                // Each emission of the use-case flow replaces the published list, so several
                // emissions update the screen several times.
                _classRegisterAttendances.emit(it)
            }
    }

    private suspend fun startAttendance(type: AttendanceType, item: ClassRegisterAttendances) {
        showProgressLiveData.value = true
        startAttendanceUseCase.execute(
            StartAttendanceUseCase.Params(
                attendanceType = type,
                classRegisterAttendances = item
            )
        )
            .catch {
                showProgressLiveData.value = false
                if (it is RemoteFacadeException) {
                    when (it.code) {
                        400 -> {
                            // A 400 body is parsed as JSON, and the text after the first colon of
                            // its "message" is sent as the overlapping id, so "OVERLAP:42" sends
                            // "42". Without a colon, the whole message is sent.
                            val body = it.message!!
                            val message = JSONObject(body).getString("message")
                            val id = message.substringAfter(":")
                            _showOverlapWithIdError.send(id)
                        }

                        403 -> {
                            _showNoAccessError.send(Any())
                        }
                    }
                }
            }
            .collect {
                showProgressLiveData.value = false
                // On success, the list reloads through onRefresh, with sync chosen by
                // isInternetAvailable().
                onRefresh()
            }
    }

    fun endCurrentAttendance(itemId: String): Job =
        viewModelScope.launch {
            endAttendance(itemId)
        }

    private suspend fun endAttendance(itemId: String) {
        showProgressLiveData.value = true
        endAttendanceUseCase.execute(
            EndAttendanceUseCase.Params(
                id = itemId
            )
        )
            .catch {
                showProgressLiveData.value = false
                if (it is RemoteFacadeException) {
                    // A body without a JSON "message" reads as "", so 403 and 404 still raise their
                    // events.
                    val message = runCatching { JSONObject(it.message.orEmpty()).getString("message") }.getOrDefault("")
                    // Codes other than 400, 403 and 404, and 400 messages other than the three
                    // below, produce no event.
                    when (it.code) {
                        400 -> {
                            when (message) {
                                "CLOSED_ALREADY" -> {
                                    _showClosedAlreadyError.send(Any())
                                }

                                "OVERLAP" -> {
                                    _showOverlapError.send(Any())
                                }

                                "START_DATETIME_SHOULD_BE_PRIOR_END_DATETIME" -> {
                                    _showStartTimeShouldBePriorError.send(Any())
                                }
                            }
                        }

                        403 -> {
                            _showNoAccessError.send(Any())
                        }

                        404 -> {
                            _showNotFoundError.send(Any())
                        }
                    }
                }
            }
            .collect {
                showProgressLiveData.value = false
                onRefresh()
            }
    }

    override fun onRefresh() {
        // Sync is requested only when isInternetAvailable() returns true.
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        // The base load runs first, then the list reloads with the same sync flag.
        super.onLoad(withSync)
        reloadAttendances(withSync)
    }

    fun onSearchQueryChanged(query: String): Job =
        viewModelScope.launch {
            // MutableStateFlow ignores a value equal to the current one, so retyping the same
            // query does not rerun the filter.
            _searchQuery.emit(query)
        }
}
