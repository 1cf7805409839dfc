package com.renvirix.presentation.screen.consultation_details.appointments

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.model.consultations.ConsultationSlotItem
import com.renvirix.data.model.message.EventCalendarParams
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsByIdUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The appointments of the consultation day [consultationId], week by week; [isParent] is set when
 * the user acts as a parent.
 */
class ConsultationAppointmentsViewModel(
    val consultationId: String,
    val isParent: Boolean,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostSlotsByIdUseCase: GetHostSlotsByIdUseCase,
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
) : BaseViewModel() {

    private val _consultationDetails = MutableSharedFlow<ConsultationByUserRole>(replay = 1)

    /** The consultation day as the user sees it (teacher or parent details). */
    val consultationDetails: SharedFlow<ConsultationByUserRole> = _consultationDetails.asSharedFlow()

    private val _visibleWeekPeriod = MutableStateFlow<Pair<Date, Date>?>(null)

    /** The first and last day of the week whose slots are shown. */
    val visibleWeekPeriod: Flow<Pair<Date, Date>> = _visibleWeekPeriod.filterNotNull()

    /** Whether an earlier week of the consultation day can be shown. */
    val isPreviousBtnEnabled: Flow<Boolean> = _visibleWeekPeriod.filterNotNull().map { (from, _) ->
        val firstWeekStart = firstWeekStart() ?: return@map false
        from.after(firstWeekStart)
    }

    /** Whether a later week of the consultation day can be shown. */
    val isNextBtnEnabled: Flow<Boolean> = _visibleWeekPeriod.filterNotNull().map { (_, to) ->
        val end = _consultationDetails.replayCache.lastOrNull()?.end ?: return@map false
        to.before(startOfDay(end))
    }

    private val _hostSlots = MutableSharedFlow<List<ConsultationSlotItem>>(replay = 1)

    /** The host's slots of the visible week (teachers only). */
    val hostSlots: SharedFlow<List<ConsultationSlotItem>> = _hostSlots.asSharedFlow()

    /** Nothing to show for the visible week. */
    val showEmptyState: Flow<Boolean> = _hostSlots.map { it.isEmpty() }

    private val _openBookAppointmentView = Channel<Triple<String, String, String>>(Channel.BUFFERED)

    /** Opens booking: consultation id, host id, pupil master data id. */
    val openBookAppointmentView: Flow<Triple<String, String, String>> = _openBookAppointmentView.receiveAsFlow()

    private val _openAppointmentDetailsView = Channel<String>(Channel.BUFFERED)

    /** Opens the appointment with this id. */
    val openAppointmentDetailsView: Flow<String> = _openAppointmentDetailsView.receiveAsFlow()

    private val _showDeadlineDialog = Channel<Pair<String, String>>(Channel.BUFFERED)

    /** Booking is closed now: the booking window's start and end as text ("" when open-ended). */
    val showDeadlineDialog: Flow<Pair<String, String>> = _showDeadlineDialog.receiveAsFlow()

    private val _onFeatureDisabled = Channel<FeatureForClassData.Disabled>(Channel.BUFFERED)

    /** The class's plan lacks consultations: the disabled-feature screen opens. */
    val onFeatureDisabled: Flow<FeatureForClassData.Disabled> = _onFeatureDisabled.receiveAsFlow()

    private val _checkPermission = Channel<EventCalendarParams>(Channel.BUFFERED)

    /** A slot is to go into the calendar: the screen checks the calendar permission first. */
    val checkPermission: Flow<EventCalendarParams> = _checkPermission.receiveAsFlow()

    private val _addEventToCalendar = Channel<EventCalendarParams>(Channel.BUFFERED)

    /** The permission is there: this event goes into the calendar. */
    val addEventToCalendar: Flow<EventCalendarParams> = _addEventToCalendar.receiveAsFlow()

    private val _forbiddenConsultationError = Channel<Any>(Channel.BUFFERED)
    val forbiddenConsultationError: Flow<Any> = _forbiddenConsultationError.receiveAsFlow()

    private val _notFoundConsultationError = Channel<Any>(Channel.BUFFERED)
    val notFoundConsultationError: Flow<Any> = _notFoundConsultationError.receiveAsFlow()

    private var pendingCalendarEvent: EventCalendarParams? = null
    private var loadJob: Job? = null
    private var slotsJob: Job? = null

    init {
        onLoad()
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val feature = checkIsFeatureEnabledForClassUseCase(CheckIsFeatureEnabledForClassUseCase.Params())
            val disabled = (feature as? Result.Success.Value)?.value as? FeatureForClassData.Disabled
            if (disabled != null) {
                _onFeatureDisabled.send(disabled)
                return@launch
            }
            showProgressLiveData.value = true
            getConsultationByIdUseCase(GetConsultationByIdUseCase.Params(consultationId, isParent))
                .catch { error ->
                    showProgressLiveData.value = false
                    when ((error as? RemoteFacadeException)?.code) {
                        403 -> _forbiddenConsultationError.send(Any())
                        404 -> _notFoundConsultationError.send(Any())
                    }
                }
                .collect { consultation ->
                    showProgressLiveData.value = false
                    _consultationDetails.emit(consultation)
                    if (consultation is ConsultationByUserRole.ConsultationTeacherDetails) {
                        val period = _visibleWeekPeriod.value ?: weekFrom(firstWeekStart() ?: startOfDay(Date()))
                        showWeek(period)
                    }
                }
        }
    }

    /** Shows the week before the visible one. */
    fun showPreviousWeek() {
        val (from, _) = _visibleWeekPeriod.value ?: return
        showWeek(weekFrom(addDays(from, -DAYS_IN_WEEK)))
    }

    /** Shows the week after the visible one. */
    fun showNextWeek() {
        val (from, _) = _visibleWeekPeriod.value ?: return
        showWeek(weekFrom(addDays(from, DAYS_IN_WEEK)))
    }

    /** Loads the host's slots from [from] to [to] (both days included). */
    fun getHostSlots(from: Date, to: Date) {
        // Rounded: across a clock change the span is an hour off whole days.
        val days = ((startOfDay(to).time - startOfDay(from).time + DAY_MILLIS / 2) / DAY_MILLIS).toInt() + 1
        slotsJob?.cancel()
        slotsJob = viewModelScope.launch {
            showProgressLiveData.value = true
            getHostSlotsByIdUseCase(
                GetHostSlotsByIdUseCase.Params(
                    consultationId = consultationId,
                    isParent = isParent,
                    from = SimpleDateFormat(QUERY_DATE_PATTERN, Locale.US).format(from),
                    days = days
                )
            )
                .catch {
                    showProgressLiveData.value = false
                    _hostSlots.emit(emptyList())
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
                .collect { result ->
                    showProgressLiveData.value = false
                    result.getValueOrNull()?.let { _hostSlots.emit(it) }
                }
        }
    }

    private val _openCreateAppointmentView = Channel<Long>(Channel.BUFFERED)

    /** The host plans an appointment in her free slot starting then (epoch milliseconds). */
    val openCreateAppointmentView: Flow<Long> = _openCreateAppointmentView.receiveAsFlow()

    /**
     * A slot was tapped: a booked one opens its appointment; a free one of the host's plans an
     * appointment in it; a parent's free one opens booking while the booking window is open, else
     * the window is shown.
     */
    fun openHostInfo(item: ConsultationSlotItem) {
        viewModelScope.launch {
            when (item) {
                is ConsultationSlotItem.HostSlot ->
                    if (item.bookingId != 0) {
                        _openAppointmentDetailsView.send(item.bookingId.toString())
                    } else {
                        _openCreateAppointmentView.send(item.slot.time.time)
                    }

                is ConsultationSlotItem.PupilSlot ->
                    if (!item.id.isNullOrEmpty()) {
                        _openAppointmentDetailsView.send(item.id)
                    } else {
                        openBookingIfOpen(item.hostId.orEmpty(), item.pupilMasterDataId.orEmpty())
                    }

                else -> Unit
            }
        }
    }

    /** The calendar button of a slot: the slot goes into the calendar once permitted. */
    fun onCalendarClicked(item: ConsultationSlotItem) {
        val (slot, host) = when (item) {
            is ConsultationSlotItem.HostSlot -> item.slot to item.hostName
            is ConsultationSlotItem.PupilSlot -> item.slot to item.hostName
            else -> return
        }
        val title = _consultationDetails.replayCache.lastOrNull()?.title
        val event = EventCalendarParams(
            dateTimeStart = slot.time,
            dateTimeEnd = Date(slot.time.time + slot.durationMinutes * 60_000L),
            title = title,
            place = null,
            host = host,
            onlineLink = null
        )
        pendingCalendarEvent = event
        viewModelScope.launch { _checkPermission.send(event) }
    }

    /** The calendar permission was granted: the slot picked last goes to the calendar. */
    fun addEventToCalendar() {
        val event = pendingCalendarEvent ?: return
        pendingCalendarEvent = null
        viewModelScope.launch { _addEventToCalendar.send(event) }
    }

    private suspend fun openBookingIfOpen(hostId: String, pupilMasterDataId: String) {
        val consultation = _consultationDetails.replayCache.lastOrNull() ?: return
        val now = Date()
        val notYet = consultation.bookingStart?.after(now) == true
        val over = consultation.bookingDeadline?.before(now) == true
        if (notYet || over) {
            val format = SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.getDefault())
            _showDeadlineDialog.send(
                consultation.bookingStart?.let { format.format(it) }.orEmpty() to
                    consultation.bookingDeadline?.let { format.format(it) }.orEmpty()
            )
        } else {
            _openBookAppointmentView.send(Triple(consultationId, hostId, pupilMasterDataId))
        }
    }

    private fun showWeek(period: Pair<Date, Date>) {
        _visibleWeekPeriod.value = period
        getHostSlots(period.first, period.second)
    }

    /** The first day to show: the consultation's first day, or today once it has begun. */
    private fun firstWeekStart(): Date? {
        val start = _consultationDetails.replayCache.lastOrNull()?.start ?: return null
        val today = startOfDay(Date())
        val first = startOfDay(start)
        return if (first.before(today)) today else first
    }

    private fun weekFrom(from: Date): Pair<Date, Date> = startOfDay(from) to addDays(startOfDay(from), DAYS_IN_WEEK - 1)

    private fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    private fun addDays(date: Date, days: Int): Date = Calendar.getInstance().apply {
        time = date
        add(Calendar.DAY_OF_YEAR, days)
    }.time

    private companion object {
        const val DAYS_IN_WEEK = 7
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
        const val QUERY_DATE_PATTERN = "yyyy-MM-dd"
        const val DISPLAY_DATE_PATTERN = "dd.MM.yy, HH:mm"
    }
}
