package com.renvirix.presentation.screen.consultation_appointment.booking

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.consultations.BookAppointmentUseCase
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import androidx.lifecycle.viewModelScope
import com.renvirix.common.extension.toDDMMYY
import com.renvirix.data.entities.consultations.request.AppointmentBody
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.consultations.ConsultationBookingSlotItem
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.model.consultations.ConsultationSlotItem
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.model.messages.FeatureUnitsType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Booking, changing or cancelling an appointment with the host [hostId] on the consultation day
 * [consultationId] for the pupil [pupilMasterDataId]; [isParentUser] is what the opening screen
 * knew of the user's role. With [appointmentId] that appointment's slot is chosen first: another
 * slot moves it, giving up its own slot cancels it (after asking).
 */
class BookingAppointmentViewModel(
    val consultationId: String,
    val hostId: String,
    val pupilMasterDataId: String,
    val isParentUser: Boolean,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostSlotsUseCase: GetHostSlotsUseCase,
    private val isParentRoleFlowUseCase: IsParentRoleFlowUseCase,
    private val bookAppointmentUseCase: BookAppointmentUseCase,
    private val getRemainingFeatureUnitsUseCase: GetRemainingFeatureUnitsUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val cancelAppointmentUseCase: CancelAppointmentUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    val appointmentId: String? = null,
) : BaseViewModel() {

    /** Whether the user acts as a parent. */
    val isParent: Flow<Boolean> = isParentRoleFlowUseCase(IsParentRoleFlowUseCase.Params())

    private val consultation = MutableStateFlow<ConsultationByUserRole?>(null)
    private val allSlots = MutableStateFlow<List<ConsultationBookingSlotItem>?>(null)
    private val selectedSlot = MutableStateFlow<ConsultationBookingSlotItem?>(null)
    private val dayIndex = MutableStateFlow(0)
    private val freeOnly = MutableStateFlow(true)
    private val online = MutableStateFlow(false)
    private val remainingUnits = MutableStateFlow<Int?>(null)

    /** The consultation day's title. */
    val title: Flow<String> = consultation.filterNotNull().map { it.title }

    /** The days that have slots (free ones only while the filter is on), in order. */
    private val days: Flow<List<List<ConsultationBookingSlotItem>>> =
        combine(allSlots.filterNotNull(), freeOnly, selectedSlot) { slots, free, selected ->
            slots.filter { !free || it.isAvailable }
                .map { it.copy(isSelected = it.start == selected?.start) }
                .groupBy { dayKey(it.start) }.values.toList()
        }

    private val visibleDay: Flow<List<ConsultationBookingSlotItem>> = combine(days, dayIndex) { days, index ->
        days.getOrNull(index.coerceIn(0, (days.size - 1).coerceAtLeast(0))).orEmpty()
    }

    /** The slots of the shown day. */
    val meetingSlots: Flow<List<ConsultationBookingSlotItem>> = visibleDay

    /** No slot at all to show. */
    val showPlaceholder: Flow<Boolean> = days.map { it.isEmpty() }

    /** No day to page through. */
    val showEmptyState: Flow<Boolean> = days.map { it.isEmpty() }

    /** The shown day: its index in the week (Sunday 0) and its date. */
    val selectedDateText: Flow<Pair<Int, String>> = visibleDay.map { slots ->
        val day = slots.firstOrNull()?.start ?: return@map null
        val calendar = Calendar.getInstance().apply { time = day }
        (calendar.get(Calendar.DAY_OF_WEEK) - 1) to day.toDDMMYY()
    }.filterNotNull()

    val isPreviousDateButtonEnabled: Flow<Boolean> = dayIndex.map { it > 0 }
    val isNextDateButtonEnabled: Flow<Boolean> = combine(days, dayIndex) { days, index -> index < days.size - 1 }
    val isNextAndPreviousButtonsVisible: Flow<Boolean> = days.map { it.size > 1 }

    /** The appointment length in minutes. */
    val duration: Flow<Int> = allSlots.filterNotNull().map { slots ->
        slots.firstOrNull()?.let { ((it.end.time - it.start.time) / 60_000L).toInt() } ?: 0
    }

    /** The pupil the appointment is for (a parent's child). */
    val pupilName: Flow<String> = consultation.filterNotNull().map { details ->
        val pupils = (details as? ConsultationByUserRole.ConsultationParentDetails)?.pupils
            ?.filterIsInstance<ConsultationSlotItem.ListPupil>().orEmpty()
        (pupils.firstOrNull { it.pupilMasterDataId == pupilMasterDataId } ?: pupils.firstOrNull())?.name.orEmpty()
    }

    /** A slot is chosen. */
    val isSaveButtonEnabled: Flow<Boolean> = selectedSlot.map { it != null }

    /** Only free slots are listed. */
    val showAllSlotsFilter: Flow<Boolean> = freeOnly

    /** The appointment takes place online. */
    val isOnlineAppointment: Flow<Boolean> = online
    val isOnlineHintEnabled: Flow<Boolean> = online
    val isRemainingUnitsEnabled: Flow<Boolean> = combine(online, remainingUnits) { isOnline, units -> isOnline && units != null }

    /** The video-call minutes the class has left. */
    val featureRemainingUnits: Flow<Int> = remainingUnits.filterNotNull()

    private val _uncheckedOnlineSwitcher = Channel<Any>(Channel.BUFFERED)
    val uncheckedOnlineSwitcher: Flow<Any> = _uncheckedOnlineSwitcher.receiveAsFlow()

    private val _showUpsellingDialog = Channel<Any>(Channel.BUFFERED)

    /** No video-call minutes are left: the plan's limit is shown. */
    val showUpsellingDialog: Flow<Any> = _showUpsellingDialog.receiveAsFlow()

    private val _openWebPriceCalculator = Channel<Pair<String, Boolean>>(Channel.BUFFERED)

    /** Opens the price page of the school (its id; whether a larger plan exists). */
    val openWebPriceCalculator: Flow<Pair<String, Boolean>> = _openWebPriceCalculator.receiveAsFlow()

    private val _showContactAdminPopUp = Channel<Any>(Channel.BUFFERED)

    /** Asks the user to contact the school's administrator about the plan. */
    val showContactAdminPopUp: Flow<Any> = _showContactAdminPopUp.receiveAsFlow()

    private val _showCancelConfirmationDialog = Channel<Any>(Channel.BUFFERED)
    val showCancelConfirmationDialog: Flow<Any> = _showCancelConfirmationDialog.receiveAsFlow()

    private val _backToMainScreen = Channel<Pair<BookType, Boolean>>(Channel.BUFFERED)

    /** Done: what was done, and whether the online state changed. */
    val backToMainScreen: Flow<Pair<BookType, Boolean>> = _backToMainScreen.receiveAsFlow()

    private val _forbiddenAppointmentError = Channel<Any>(Channel.BUFFERED)
    val forbiddenAppointmentError: Flow<Any> = _forbiddenAppointmentError.receiveAsFlow()

    private val _notFoundAppointmentError = Channel<Any>(Channel.BUFFERED)
    val notFoundAppointmentError: Flow<Any> = _notFoundAppointmentError.receiveAsFlow()

    init {
        viewModelScope.launch {
            getConsultationByIdUseCase(GetConsultationByIdUseCase.Params(consultationId, isParentUser))
                .catch { onError(it) }
                .collect {
                    consultation.value = it
                    online.value = it.online
                }
        }
        loadSlots()
    }

    private fun loadSlots() = viewModelScope.launch {
        showProgressLiveData.value = true
        val result = getHostSlotsUseCase(
            GetHostSlotsUseCase.Params(consultationId, hostId, pupilMasterDataId, isParentUser)
        )
        showProgressLiveData.value = false
        result.getValueOrNull()?.let { slots ->
            // The moved appointment's own slot can be chosen again, and is chosen first.
            val own = slots.firstOrNull { appointmentId != null && it.bookingId.toString() == appointmentId }
                ?.copy(isAvailable = true)
            allSlots.value = slots.map { if (it.start == own?.start) own else it }.sortedBy { slot -> slot.start }
            if (selectedSlot.value == null) selectedSlot.value = own
        } ?: _notFoundAppointmentError.trySend(Any())
    }

    fun onNextDateClicked() { dayIndex.value = dayIndex.value + 1 }

    fun onPreviousDateClicked() { if (dayIndex.value > 0) dayIndex.value = dayIndex.value - 1 }

    /** Switches between free slots only and all slots. */
    fun onFilterClicked() {
        freeOnly.value = !freeOnly.value
        dayIndex.value = 0
    }

    /**
     * Chooses [slot], or un-chooses it when it was chosen; un-choosing the moved appointment's own
     * slot asks whether to cancel the appointment.
     */
    fun onSlotCheckChanged(slot: ConsultationBookingSlotItem) {
        if (!slot.isAvailable) return
        if (selectedSlot.value?.start == slot.start && isOwnSlot(slot)) {
            _showCancelConfirmationDialog.trySend(Any())
            return
        }
        selectedSlot.value = if (selectedSlot.value?.start == slot.start) null else slot.copy(isSelected = false)
    }

    private fun isOwnSlot(slot: ConsultationBookingSlotItem) =
        appointmentId != null && slot.bookingId.toString() == appointmentId

    /**
     * Online appointments use the class's video-call minutes: with none left the switch goes back
     * off and the plan's limit is shown.
     */
    fun onOnlineCheckChanged(isChecked: Boolean) {
        if (!isChecked) {
            online.value = false
            return
        }
        viewModelScope.launch {
            val units = getRemainingFeatureUnitsUseCase(
                GetRemainingFeatureUnitsUseCase.Params(FeatureUnitsType.VIDEO_CALL)
            ).getValueOrNull() ?: 0
            remainingUnits.value = units
            if (units <= 0) {
                online.value = false
                _uncheckedOnlineSwitcher.send(Any())
                _showUpsellingDialog.send(Any())
            } else {
                online.value = true
            }
        }
    }

    /** "More infos" on the plan's limit: the school's administrator decides about the plan. */
    fun onMoreInfosClicked() {
        _showContactAdminPopUp.trySend(Any())
    }

    /** Books the chosen slot for the pupil with the host. */
    fun onSaveClicked() {
        val slot = selectedSlot.value ?: return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        viewModelScope.launch {
            showProgressLiveData.value = true
            val start = SimpleDateFormat(ISO_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(slot.start)
            bookAppointmentUseCase(
                BookAppointmentUseCase.Params(
                    consultationId = consultationId,
                    appointment = AppointmentBody(
                        hostId = hostId,
                        classId = null,
                        pupilId = null,
                        pupilMasterDataId = pupilMasterDataId.ifEmpty { null },
                        start = start,
                        durationMinutes = ((slot.end.time - slot.start.time) / 60_000L).toInt(),
                        online = online.value
                    ),
                    appointmentId = appointmentId
                )
            )
                .catch {
                    showProgressLiveData.value = false
                    onError(it)
                }
                .collect {
                    showProgressLiveData.value = false
                    val onlineChanged = online.value != consultation.value?.online
                    _backToMainScreen.send((if (appointmentId == null) BookType.CREATE else BookType.UPDATE) to onlineChanged)
                }
        }
    }

    /** The user confirmed giving up the moved appointment's slot: the appointment is cancelled. */
    fun cancelAppointmentConfirmation() {
        val id = appointmentId ?: return
        viewModelScope.launch {
            showProgressLiveData.value = true
            cancelAppointmentUseCase(CancelAppointmentUseCase.Params(consultationId, id))
                .catch {
                    showProgressLiveData.value = false
                    onError(it)
                }
                .collect {
                    showProgressLiveData.value = false
                    _backToMainScreen.send(BookType.CANCEL to false)
                }
        }
    }

    private fun onError(error: Throwable) {
        when ((error as? RemoteFacadeException)?.code) {
            403 -> _forbiddenAppointmentError.trySend(Any())
            404 -> _notFoundAppointmentError.trySend(Any())
            else -> showErrorActionLiveData.value =
                com.renvirix.presentation.base.viewmodel.DialogInfo(com.renvirix.R.string.server_error_message)
        }
    }

    private fun dayKey(date: java.util.Date): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(date)

    private companion object {
        const val ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
