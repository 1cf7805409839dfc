package com.renvirix.presentation.screen.consultation.consultation_create_or_edit

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.data.model.consultations.ConsultationFrequencyType
import com.renvirix.domain.consultations.DeleteConsultationUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

/**
 * The first step of creating or editing a consultation day ([consultationData]): its title, first
 * and last day, frequency and week days. "Next" hands them on to the availability step.
 */
class CreateOrEditConsultationDayViewModel(
    private val consultationData: ConsultationCreateOrEditData,
    private val deleteConsultationUseCase: DeleteConsultationUseCase,
) : BaseViewModel() {

    private val title = MutableStateFlow(consultationData.title)
    private val start = MutableStateFlow(consultationData.start)
    private val end = MutableStateFlow(consultationData.end)
    private val frequency = MutableStateFlow(
        if (consultationData.isRecurrent) ConsultationFrequencyType.WEEKLY else ConsultationFrequencyType.ONCE
    )
    private val weekDays = MutableStateFlow(consultationData.recurrentWeekDays.orEmpty().toSet())

    val consultationDayTitle: Flow<String> = title
    val consultationDayStartTime: Flow<Date?> = start
    val consultationDayEndTime: Flow<Date?> = end

    private val _openEditConsultationAvailabilityEvent = Channel<ConsultationCreateOrEditData>(Channel.BUFFERED)

    /** The day's data, for the availability step. */
    val openEditConsultationAvailabilityEvent: Flow<ConsultationCreateOrEditData> =
        _openEditConsultationAvailabilityEvent.receiveAsFlow()

    private val _showDatePickerDialog = Channel<Pair<Boolean, Date?>>(Channel.BUFFERED)

    /** Whether the first day is picked, and the date the picker starts at. */
    val showDatePickerDialog: Flow<Pair<Boolean, Date?>> = _showDatePickerDialog.receiveAsFlow()

    /** The last day lies before the first. */
    fun isConsultationDayDurationError(): Flow<Boolean> =
        combine(start, end) { first, last -> first != null && last != null && last.before(first) }

    /** A title, both days in order and, for a weekly day, a week day are set. */
    fun isNextButtonEnabled(): Flow<Boolean> =
        combine(title, start, end, frequency, weekDays) { title, first, last, frequency, days ->
            title.isNotBlank() && first != null && last != null && !last.before(first) &&
                (frequency == ConsultationFrequencyType.ONCE || days.isNotEmpty())
        }

    fun onConsultationDayTitleChanged(text: String) {
        title.value = text
    }

    fun onConsultationDateClicked(isStartDateClicked: Boolean) {
        _showDatePickerDialog.trySend(isStartDateClicked to (if (isStartDateClicked) start.value else end.value))
    }

    /** The first day begins at midnight, the last one ends just before the next midnight. */
    fun onConsultationDateSelected(isStartDate: Boolean, date: Date) {
        val day = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, if (isStartDate) 0 else 23)
            set(Calendar.MINUTE, if (isStartDate) 0 else 59)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
        if (isStartDate) start.value = day else end.value = day
    }

    fun onConsultationFrequencySelected(type: ConsultationFrequencyType) {
        frequency.value = type
    }

    /** The box [index] (see [ConsultationWeekDayType]) was checked or cleared. */
    fun onConsultationFrequencyDaysChanged(index: Int, isChecked: Boolean) {
        val day = ConsultationWeekDayType.values()[index].value
        weekDays.value = if (isChecked) weekDays.value + day else weekDays.value - day
    }

    fun onNextButtonClicked() {
        val isWeekly = frequency.value == ConsultationFrequencyType.WEEKLY
        _openEditConsultationAvailabilityEvent.trySend(
            consultationData.copy(
                title = title.value.trim(),
                start = start.value,
                end = end.value,
                isRecurrent = isWeekly,
                recurrentWeekDays = if (isWeekly) {
                    ConsultationWeekDayType.values().map { it.value }.filter { it in weekDays.value }
                } else {
                    emptyList()
                }
            )
        )
    }

    /** Deletes the consultation day; the list reloads and the screen closes. */
    fun onDeleteConsultationDayConfirmed() {
        viewModelScope.launch {
            showProgressLiveData.value = true
            val result = deleteConsultationUseCase(DeleteConsultationUseCase.Params(consultationData.consultationId))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                popActionLiveData.value = true
            }
        }
    }
}
