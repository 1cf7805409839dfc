package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.additional_details

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.Consultations
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.domain.consultations.SaveConsultationUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.FeatureUnitsType
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.CreateConsultationInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The last step of creating or editing a consultation day ([consultationId], null or empty for a
 * new one): what parents are told, whether appointments are online (they use the class's video
 * call minutes) and when parents may book. "Inform participants" saves the day with what the
 * earlier steps gathered ([setConsultationInfo]) and opens it.
 */
class CreateConsultationDetailsViewModel(
    val consultationId: String?,
    private val saveConsultationUseCase: SaveConsultationUseCase,
    private val getRemainingFeatureUnitsUseCase: GetRemainingFeatureUnitsUseCase,
) : BaseViewModel() {

    /** When the booking dates are picked: the date the picker starts at, which one, and the day's first day. */
    data class DatePickerInfo(
        val currentBookingDate: Date?,
        val isBookingStartTime: Boolean,
        val consultationStart: Date?,
    )

    private val info = MutableStateFlow<CreateConsultationInfo?>(null)
    private val isSaving = MutableStateFlow(false)
    private val remainingUnits = MutableStateFlow<Int?>(null)

    val inviteesInfo: Flow<String> = info.filterNotNull().map { it.inviteesInfo.orEmpty() }
    val bookingStartDate: Flow<Date?> = info.filterNotNull().map { it.bookingStart }
    val bookingDeadLine: Flow<Date?> = info.filterNotNull().map { it.bookingDeadline }

    private val _uncheckedOnlineSwitcher = Channel<Any>(Channel.BUFFERED)
    val uncheckedOnlineSwitcher: Flow<Any> = _uncheckedOnlineSwitcher.receiveAsFlow()

    /** The video call minutes the class has left. */
    val featureRemainingUnits: Flow<Int> = remainingUnits.filterNotNull()

    private val _showUpsellingDialog = Channel<Any>(Channel.BUFFERED)

    /** No video call minutes are left: the plan's limit is shown. */
    val showUpsellingDialog: Flow<Any> = _showUpsellingDialog.receiveAsFlow()

    private val _openWebPriceCalculator = Channel<Pair<String, Boolean>>(Channel.BUFFERED)
    val openWebPriceCalculator: Flow<Pair<String, Boolean>> = _openWebPriceCalculator.receiveAsFlow()

    private val _showContactAdminPopUp = Channel<Any>(Channel.BUFFERED)

    /** Asks the user to contact the school's administrator about the plan. */
    val showContactAdminPopUp: Flow<Any> = _showContactAdminPopUp.receiveAsFlow()

    private val _showDatePickerDialog = Channel<DatePickerInfo>(Channel.BUFFERED)
    val showDatePickerDialog: Flow<DatePickerInfo> = _showDatePickerDialog.receiveAsFlow()

    private val _closeScreen = Channel<Any>(Channel.BUFFERED)
    val closeScreen: Flow<Any> = _closeScreen.receiveAsFlow()

    private val _openConsultationDetailsScreen = Channel<String>(Channel.BUFFERED)

    /** The saved day (its id) opens. */
    val openConsultationDetailsScreen: Flow<String> = _openConsultationDetailsScreen.receiveAsFlow()

    private val _showPreviousScreen = Channel<CreateConsultationInfo>(Channel.BUFFERED)

    /** Back to the availabilities, with the details entered here. */
    val showPreviousScreen: Flow<CreateConsultationInfo> = _showPreviousScreen.receiveAsFlow()

    /** What the earlier steps gathered; taken once, later edits here win. */
    fun setConsultationInfo(consultationInfo: CreateConsultationInfo) {
        if (info.value == null) info.value = consultationInfo
    }

    fun isConsultationOnline(): Flow<Boolean> = info.filterNotNull().map { it.online }

    fun isRemainingUnitsEnabled(): Flow<Boolean> =
        combine(info.filterNotNull(), remainingUnits) { current, units -> current.online && units != null }

    /** Booking must open before the day ends. */
    fun isBookFromInvalid(): Flow<Boolean> = info.filterNotNull().map { it.bookingStart?.after(it.end) == true }

    /** Booking must close after it opens. */
    fun isBookUntilInvalid(): Flow<Boolean> = info.filterNotNull().map {
        val start = it.bookingStart
        val deadline = it.bookingDeadline
        start != null && deadline != null && !deadline.after(start)
    }

    fun isMenuEnabled(): Flow<Boolean> =
        combine(isBookFromInvalid(), isBookUntilInvalid(), isSaving) { fromInvalid, untilInvalid, saving ->
            !fromInvalid && !untilInvalid && !saving
        }

    fun onInviteesInfoChanged(text: String) {
        info.value = info.value?.copy(inviteesInfo = text)
    }

    /** Online appointments need video call minutes: with none left the switch goes back off. */
    fun onOnlineCheckChanged(isChecked: Boolean) {
        val current = info.value ?: return
        if (!isChecked || current.online) {
            info.value = current.copy(online = isChecked)
            return
        }
        viewModelScope.launch {
            val units = getRemainingFeatureUnitsUseCase(GetRemainingFeatureUnitsUseCase.Params(FeatureUnitsType.VIDEO_CALL))
                .getValueOrNull() ?: 0
            remainingUnits.value = units
            if (units <= 0) {
                _uncheckedOnlineSwitcher.send(Any())
                _showUpsellingDialog.send(Any())
            } else {
                info.value = info.value?.copy(online = true)
            }
        }
    }

    /** "More infos" on the plan's limit: the school's administrator decides about the plan. */
    fun onMoreInfosClicked() {
        _showContactAdminPopUp.trySend(Any())
    }

    fun onBookingDateClicked(isBookingStart: Boolean) {
        val current = info.value ?: return
        _showDatePickerDialog.trySend(
            DatePickerInfo(if (isBookingStart) current.bookingStart else current.bookingDeadline, isBookingStart, current.start)
        )
    }

    fun onBookingDateSelected(date: Date, isBookingStart: Boolean) {
        val current = info.value ?: return
        info.value = if (isBookingStart) current.copy(bookingStart = date) else current.copy(bookingDeadline = date)
    }

    fun onBackPressed() {
        info.value?.let { _showPreviousScreen.trySend(it) }
    }

    /** Saves the day, its host's settings and the details; the list reloads and the day opens. */
    fun createConsultation() {
        val current = info.value ?: return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        viewModelScope.launch {
            isSaving.value = true
            showProgressLiveData.value = true
            val result = saveConsultationUseCase(current.toSaveParams())
            showProgressLiveData.value = false
            isSaving.value = false
            when (result) {
                is Result.Success.Value -> {
                    SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                    _openConsultationDetailsScreen.send(result.value)
                    _closeScreen.send(Any())
                }
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    private fun CreateConsultationInfo.toSaveParams() = SaveConsultationUseCase.Params(
        consultationId = consultationId,
        consultation = Consultations(
            title = title,
            inviteesInfo = inviteesInfo,
            start = start,
            end = end,
            frequency = frequency,
            daysOfWeek = daysOfWeek,
            bookingStart = bookingStart,
            bookingDeadline = bookingDeadline,
            online = online,
            classIds = invitees.map { it.classId },
        ),
        host = SetHostAvailabilitiesUseCase.Params(
            consultationId = consultationId,
            hostId = userId,
            slotMinutes = durationMinutes,
            invitees = invitees,
            availabilities = availabilities,
            id = hostId,
        )
    )
}
