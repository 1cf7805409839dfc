/*
 * Backs a consultation appointment screen: it loads one appointment and the current user into
 * replaying shared flows, derives display values and the user's role from them, and relays one-off
 * UI events through channels. Construction turns progress on, starts collecting the user and loads
 * the appointment, and the first appointment emission or failure turns progress off. Flows derived
 * from the appointment stay silent until it arrives, so actions that read it with first() wait for
 * loading. The permission flags start false, so checkTranslation must finish before
 * onTranslateClick can allow translation. Booking goes through checkBookingDeadline, which either
 * opens the booking view with ids taken from the appointment or requests a dialog showing the
 * booking window.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import androidx.lifecycle.viewModelScope
import com.renvirix.common.extension.toDDMMYYYY_COMMA_HHMM
import com.renvirix.data.entities.Users
import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.utils.DateTimeUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ConsultationAppointmentBaseViewModel(
    private val appointmentId: String?,
    private val getAppointmentByIdUseCase: GetAppointmentByIdUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val cancelAppointmentUseCase: CancelAppointmentUseCase,
    private val translateContentHelper: TranslateContentHelper
) : BaseViewModel() {

    /**
     * Replay of one lets late collectors and isCreator read the latest user without waiting for a
     * new emission.
     */
    private val _currentUser = MutableSharedFlow<Users>(replay = 1)
    val currentUser: SharedFlow<Users> = _currentUser.asSharedFlow()

    /**
     * Both flags stay false until getTranslationStatus runs, so onTranslateClick reports the
     * school restriction before any check completes.
     */
    private var isClassTranslationAllowed: Boolean = false
    private var isSchoolTranslationAllowed: Boolean = false

    /**
     * Written by loadAppointment, and each reload replaces the single replayed value that the
     * derived flows and isCreator read.
     */
    internal val _appointment = MutableSharedFlow<ConsultationAppointment>(replay = 1)
    val appointment: SharedFlow<ConsultationAppointment> = _appointment.asSharedFlow()
    /**
     * Emits nothing until both the user and an appointment have arrived. True when the user does
     * not host the appointment (a parent of its pupil).
     */
    val isParent: Flow<Boolean> = combine(currentUser, appointment) { currentUser, consultationAppointment ->
        isParentCheck(currentUser, consultationAppointment)
    }

    private val _consultationId = appointment.map { it.consultationId }
    private val _hostId = appointment.map { it.hostId }
    /**
     * Picks the first non-empty entry. It yields null when the list is null or holds only empty
     * strings, and openBookAppointmentView turns that null into an empty string.
     */
    private val _pupilMasterDataId = appointment.map {
        it.pupilConsultationsPairId?.firstOrNull { appointment -> appointment != "" }
    }

    val appointmentTitle =
        appointment.map {
            appointmentTitle(
                isOnline = it.online,
                subject = it.subject,
                consultationType = it.consultationType,
                attendees = it.attendees ?: listOf()
            )
        }
    val isOnlineAppointment = _appointment.map { it.isOnline() }

    /**
     * Carries the consultation id, host id and pupil id, in that order. Like the other channels
     * here it is a rendezvous channel, so send suspends until the screen collects, each event
     * reaches one collector, and nothing is replayed.
     */
    private val _openBookAppointmentView = Channel<Triple<String, String, String>>()
    val openBookAppointmentView = _openBookAppointmentView.receiveAsFlow()

    private val _showDeadlineDialog = Channel<Pair<String, String>>()
    val showDeadlineDialog = _showDeadlineDialog.receiveAsFlow()

    private val _backToPreviousScreen = Channel<Any>()
    val backToPreviousScreen = _backToPreviousScreen.receiveAsFlow()

    private val _showIsSchoolTranslationNotAllowed = Channel<Any>()
    val showIsSchoolTranslationNotAllowed = _showIsSchoolTranslationNotAllowed.receiveAsFlow()

    private val _showIsClassTranslationNotAllowed = Channel<Any>()
    val showIsClassTranslationNotAllowed = _showIsClassTranslationNotAllowed.receiveAsFlow()

    private val _translateContent = Channel<Any>()
    val translateContent = _translateContent.receiveAsFlow()


    //Data for translation helper
    private val _checkingTranslationStatus = MutableStateFlow(false)
    val checkingTranslationStatus: StateFlow<Boolean> = _checkingTranslationStatus.asStateFlow()

    //Error handling
    internal val _forbiddenAppointmentError = Channel<Any>()
    val forbiddenAppointmentError = _forbiddenAppointmentError.receiveAsFlow()

    internal val _notFoundAppointmentError = Channel<Any>()
    val notFoundAppointmentError = _notFoundAppointmentError.receiveAsFlow()


    init {
        // Progress is switched on before either load starts, and only the appointment result or
        // its failure switches it off.
        showProgressLiveData.value = true
        viewModelScope.launch {
            getCurrentUserFlowUseCase.execute(GetCurrentUserFlowUseCase.Params())
                .collect { _currentUser.emit(it) }
        }
        loadAppointment()
    }

    /** Whether the current user hosts the loaded appointment (false until both are loaded). */
    fun isCreator(): Boolean {
        // replayCache holds at most the latest value, so lastOrNull gives that value, or null when
        // nothing has been emitted yet.
        val user = _currentUser.replayCache.lastOrNull() ?: return false
        val appointment = _appointment.replayCache.lastOrNull() ?: return false
        return appointment.hostId == user.id
    }

    fun loadAppointment() {
        viewModelScope.launch {
            // An absent id becomes an empty string, and downloadData asks for a fetch only when a
            // connection is available.
            getAppointmentByIdUseCase.execute(
                GetAppointmentByIdUseCase.Params(
                    id = appointmentId.orEmpty(),
                    downloadData = isInternetAvailable()
                )
            )
                .catch {
                    // Only a missing record is reported as not found, and the flow stops
                    // collecting.
                    showProgressLiveData.value = false
                    if (it is NoSuchElementException) _notFoundAppointmentError.send(Any())
                }
                .collect {
                    _appointment.emit(it)
                    showProgressLiveData.value = false
                }
        }
    }

    /**
     * The status flag is raised here and lowered by getTranslationStatus once the helper answers.
     */
    fun checkTranslation() = viewModelScope.launch {
        _checkingTranslationStatus.value = true
        getTranslationStatus()
    }

    private suspend fun getTranslationStatus() {
        val status = translateContentHelper.isTranslationsAllowed()
        isSchoolTranslationAllowed = status.isAllowedBySchoolAdmin
        isClassTranslationAllowed = status.isAllowedByClassAdmin
        _checkingTranslationStatus.value = false
    }

    fun cancelAppointmentConfirmation() = viewModelScope.launch {
        cancelAppointmentUseCase.execute(
            CancelAppointmentUseCase.Params(
                consultationId = _appointment.first().consultationId,
                appointmentId = appointmentId.orEmpty()
            )
        )
            .catch { showProgressLiveData.value = false }
            .collect { _backToPreviousScreen.send(Any()) }
    }

    /** Hosts move the appointment directly; parents only while the booking window is open. */
    fun onEditClick(isParent: Boolean) = viewModelScope.launch {
        onEditClickAction(isParent)
    }

    fun onTranslateClick() {
        // School permission is checked before class permission, so when both are false only the
        // school message is sent. trySend delivers only if a collector is waiting on the
        // rendezvous channel, and otherwise the event is dropped.
        if (!isSchoolTranslationAllowed) {
            _showIsSchoolTranslationNotAllowed.trySend(Any())
        } else if (!isClassTranslationAllowed) {
            _showIsClassTranslationNotAllowed.trySend(Any())
        } else {
            _translateContent.trySend(Any())
        }
    }

    /**
     * Each first() suspends until an appointment exists, so the ids are never read from an empty
     * flow.
     */
    internal fun openBookAppointmentView() = viewModelScope.launch {
        _openBookAppointmentView.send(
            Triple(
                _consultationId.first(),
                _hostId.first(),
                _pupilMasterDataId.first().orEmpty()
            )
        )
    }

    /**
     * Checks is time deadline for booking apointment. If is then makes action.
     * In other case shows error dialog
     */
    internal fun checkBookingDeadline(appointment: ConsultationAppointment) {
        // first is the booking start, second the deadline and third the current time. A missing
        // bound leaves that side open, and with no bounds booking is allowed. For example, with a
        // start of 10:00 and a deadline of 12:00, a current time of 11:00 gives true and 13:00
        // gives false.
        val isDeadlinePassed = with(appointment.let { Triple(it.bookingStart, it.bookingDeadline, DateTimeUtils.getTodayTime()) }) {
            when {
                first != null && second != null -> third >= first && third <= second
                first != null -> third >= first
                second != null -> third <= second
                else -> true
            }
        }
        // Inside the window the booking view opens. Outside it, the dialog receives both bounds
        // formatted, with an empty string for a missing bound.
        if (isDeadlinePassed) {
            openBookAppointmentView()
        } else {
            _showDeadlineDialog.trySend(
                Pair(
                    appointment.bookingStart?.let { it.toDDMMYYYY_COMMA_HHMM() }.orEmpty(),
                    appointment.bookingDeadline?.let { it.toDDMMYYYY_COMMA_HHMM() }.orEmpty()
                )
            )
        }
    }
}
