/*
 * Holds an absence report's reason and first and last day, starting from ILLNESS with no days, or
 * from an absence handed to edit. Picked days are normalized: the first to 00:00 and the last to
 * 23:59 of its day. Setting the first day also fills an empty last day. onSendMessageClicked asks
 * IsAbsenceExistsUseCase whether the range overlaps another absence of the current pupil, passing
 * the edited absence's id. A true answer shows an error; false builds the message and hands it out
 * through messageLiveData and openRecipientsAction. Any other result shows a server error.
 */
package com.renvirix.presentation.screen.message.absence

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.AbsenceReason
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.IsAbsenceExistsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.EditMessageViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import java.util.Calendar
import java.util.Date

/**
 * Reporting a child's absence (the current child): the reason and the days from and until. Going
 * on checks with the server that no other absence of the child overlaps those days; when none
 * does, the absence message is ready ([messageLiveData], [openRecipientsAction]) for its
 * recipients.
 */
class EditAbsenceViewModel : EditMessageViewModel(null) {

    private val isAbsenceExistsUseCase: IsAbsenceExistsUseCase by inject()
    private val settingsRepository: SettingsRepository by inject()

    /**
     * Set only by edit. Its id goes to the overlap check (empty for a new absence), and the same
     * object is filled in and reused when sending.
     */
    private var edited: Messages? = null

    private val reasonLiveData = MutableLiveData(AbsenceReason.ILLNESS)
    val reason: LiveData<AbsenceReason> get() = reasonLiveData
    private val startDateLiveData = MutableLiveData<Date?>(null)
    val startDate: LiveData<Date?> get() = startDateLiveData
    private val endDateLiveData = MutableLiveData<Date?>(null)
    val endDate: LiveData<Date?> get() = endDateLiveData

    /** Both days are set and the last is not before the first. */
    val isAbsenceValid: LiveData<Boolean> = CombinedLiveData(startDateLiveData, endDateLiveData) { data ->
        val start = data[0] as Date?
        val end = data[1] as Date?
        start != null && end != null && !end.before(start)
    }

    private val openRecipientsActionLiveData = ActionLiveData<Messages>()
    val openRecipientsAction: LiveData<Messages> get() = openRecipientsActionLiveData

    override val participants: LiveData<List<SelectableParticipant>>
        get() = participantsLiveData

    override val isSelectedParticipantsValid: LiveData<Boolean> =
        participantsLiveData.map { participants -> participants.any { it.checked } }

    /** Starts from an absence being edited. */
    fun edit(message: Messages) {
        // Later calls are ignored. The host calls edit from init, which can run again while the
        // view model survives, and this keeps the user's changes.
        if (edited != null) return
        edited = message
        reasonLiveData.value = AbsenceReason.get(message.content)
        startDateLiveData.value = message.startDate
        endDateLiveData.value = message.endDate
    }

    fun onReasonChanged(reason: AbsenceReason) {
        // An equal value is not set again, so observers are not triggered for nothing.
        if (reasonLiveData.value != reason) reasonLiveData.value = reason
    }

    /** The child is absent from the start of the first day ... */
    fun onStartDateChanged(date: Date) {
        startDateLiveData.value = dayAt(date, 0, 0)
        // Example: picking day D with no last day sets D 00:00 as the start and D 23:59 as the
        // end, a one-day absence. An end that is already set is left alone, even if it is now
        // before the start, which makes isAbsenceValid false.
        if (endDateLiveData.value == null) onEndDateChanged(date)
    }

    /** ... to the end of the last. */
    fun onEndDateChanged(date: Date) {
        endDateLiveData.value = dayAt(date, 23, 59)
    }

    /**
     * Example: a picked value of 14:37:12.500 on day D becomes D 00:00:00.000 for the start, or D
     * 23:59:00.000 for the end; seconds and milliseconds are always zeroed.
     */
    private fun dayAt(date: Date, hour: Int, minute: Int): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    override fun onBackPressed() {
        popActionLiveData.value = false
    }

    /** Checks the days against the child's other absences, then hands the absence on. */
    override fun onSendMessageClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        // If either day is missing, the method returns before any progress is shown.
        val start = startDateLiveData.value ?: return
        val end = endDateLiveData.value ?: return
        showProgressLiveData.value = true
        viewModelScope.launch {
            // Reads the current pupil id once, at the moment of the check.
            val pupilId = settingsRepository.getCurrentPupilId().first()
            val result = isAbsenceExistsUseCase(IsAbsenceExistsUseCase.Params(edited?.id.orEmpty(), pupilId, start, end))
            showProgressLiveData.value = false
            when {
                // A true value means another absence already covers part of the range. Any result
                // that is not Success.Value, including other kinds of success, falls to the server
                // error.
                result is Result.Success.Value && result.value ->
                    showErrorActionLiveData.value = DialogInfo(R.string.msg_absence_exists)
                result is Result.Success.Value -> {
                    // Reusing the edited message keeps its id and other fields, so the edit
                    // updates that absence.
                    val absence = (edited ?: Messages()).apply {
                        messageType = MessageTemplate.ABSENCE.value
                        topic = context.getString(R.string.absence)
                        // Stores the reason's value field, not the enum's name.
                        content = reasonLiveData.value?.value
                        this.pupilId = pupilId
                        startDate = start
                        endDate = end
                        // The due date is the first day of the absence.
                        dueDate = start
                    }
                    messageLiveData.value = absence
                    // The same object goes to the shared messageLiveData and to the action, which
                    // the host uses to pass it to the recipients step.
                    openRecipientsActionLiveData.value = absence
                }
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}
