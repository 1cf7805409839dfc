/*
 * Backs a screen where a parent picks, changes or cancels their pupil's slot in one parent-teacher
 * meeting. onLoad fetches the meeting's slots, finds the one already booked for the current pupil,
 * and uses it as both the loaded and the pending booking. The slot list is then grouped by
 * formatted day and combined with the day index, the show-all filter and those ids to produce the
 * visible slot items and the button states. Taps change only the pending id, the day index or the
 * filter. onSaveClicked sends the pending choice and goes back on success, while failures pass
 * through handleError, which reloads the slots for known server conflicts.
 */
package com.renvirix.presentation.screen.meeting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.common.extension.toDDMMYY
import com.renvirix.data.entities.ParentTeacherMeetingSlots
import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.meeting.BookMeetingSlotUseCase
import com.renvirix.domain.meeting.GetMeetingSlotsByMeetingIdUseCase
import com.renvirix.domain.meeting.GetMeetingUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.meeting.MeetingSlotItem
import kotlinx.coroutines.launch

class BookingMeetingSlotsViewModel(
    private val meetingId: String,
    getMeetingUseCase: GetMeetingUseCase,
    private val getMeetingSlotsByMeetingIdUseCase: GetMeetingSlotsByMeetingIdUseCase,
    private val bookMeetingSlotUseCase: BookMeetingSlotUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
) : BaseViewModel() {
    /**
     * The liveData builder fetches the meeting only once this is first observed; any result other
     * than a value success gives an empty name.
     */
    private val teacherNameLiveData =
            liveData {
                val result = getMeetingUseCase(GetMeetingUseCase.Params(meetingId))
                emit(
                        (result as? Result.Success.Value<ParentTeacherMeetings>)?.value?.teacherFullName
                                ?: ""
                )
            }

    private val parentTeacherMeetingSlotsLiveData: MutableLiveData<List<ParentTeacherMeetingSlots>> =
            MutableLiveData()
    /**
     * Position of the shown day within datesLiveData. It starts at the first day and is moved only
     * by the date buttons, which keep it within the current date set.
     */
    private val selectedDateIndex: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * The pending choice, or empty for none. It is compared with previousBookedSlotIdLiveData,
     * which holds what the server had booked for this pupil at load.
     */
    private val currentBookedSlotIdLiveData: MutableLiveData<String> = MutableLiveData()
    private val pupilIdLiveData: MutableLiveData<String> = MutableLiveData()
    private val previousBookedSlotIdLiveData: MutableLiveData<String> = MutableLiveData()
    private val showAllSlotsFilterLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val backToMainScreenActionLiveData: ActionLiveData<Any> = ActionLiveData()
    /**
     * Set only while handleError runs for a failed load, so any reload that handleError triggers
     * returns at once instead of repeating the same failing request.
     */
    private var isHandlingLoadError = false
    /**
     * groupBy keeps first-seen order, so days follow the order in which the server listed the
     * slots, and each day keeps its slots in list order.
     */
    private val groupedMeetingSlotsLiveData: LiveData<Map<String, List<ParentTeacherMeetingSlots>>> =
            parentTeacherMeetingSlotsLiveData.map { value -> value.groupBy { it.start.toDDMMYY() } }
    private val datesLiveData: LiveData<Set<String>> =
            groupedMeetingSlotsLiveData.map { value -> value.keys }
    val selectedDate: LiveData<String> =
            CombinedLiveData(datesLiveData, selectedDateIndex) { value ->
                val dates = value[0] as Set<String>
                val index = value[1] as Int
                // An index past the end, such as 0 when there are no slots, gives an empty date,
                // which isDateEmpty then reports.
                dates.elementAtOrElse(index) { "" }
            }

    val meetingSlots: LiveData<List<MeetingSlotItem>> =
            CombinedLiveData(
                    showAllSlotsFilterLiveData,
                    pupilIdLiveData,
                    currentBookedSlotIdLiveData,
                    selectedDate, groupedMeetingSlotsLiveData
            ) { value ->
                val showAll = value[0] as Boolean
                val currentPupilId = value[1] as String
                val bookedSlotId = value[2] as String
                val date = value[3] as String
                val slots = (value[4] as Map<String, List<ParentTeacherMeetingSlots>>)[date] ?: listOf()
                slots.map {
                    // A slot booked for another pupil is disabled and shown as taken
                    val isEnabled = !it.isBooked || it.pupilId == currentPupilId
                    // A taken slot is also marked selected so it displays as occupied. Example:
                    // for pupil p, a slot booked for q gives enabled false and selected true, and
                    // is dropped unless showAll; a free slot whose id equals the pending id gives
                    // enabled true and selected true.
                    val selected = it.id == bookedSlotId || !isEnabled
                    MeetingSlotItem(
                        it.id,
                        it.start,
                        it.end,
                        isEnabled,
                        selected
                    )
                }.filter { showAll || it.enabled}
            }

    val showPlaceholder: LiveData<Boolean> =
            meetingSlots.map { value -> value.isEmpty() }

    val isPreviousDateButtonEnabled: LiveData<Boolean> =
            CombinedLiveData(datesLiveData, selectedDateIndex) { value ->
                val dates = value[0] as Set<String>
                val date = value[1] as Int
                // With three days, index 0 disables this button and index 2 disables the next
                // button; one day or none disables both.
                dates.size > 1 && date != 0
            }

    val isNextDateButtonEnabled: LiveData<Boolean> =
            CombinedLiveData(datesLiveData, selectedDateIndex) { value ->
                val dates = value[0] as Set<String>
                val date = value[1] as Int
                dates.size > 1 && date < dates.size - 1
            }

    val isNextAndPreviousButtonsVisible: LiveData<Boolean> =
            datesLiveData.map { value -> value.size > 1 }

    /**
     * Example: loaded "a", ticking "b" enables saving; tapping "b" again gives "", which still
     * differs from "a", so saving then cancels the booking.
     */
    val isSaveButtonEnabled: LiveData<Boolean> =
            CombinedLiveData(currentBookedSlotIdLiveData, previousBookedSlotIdLiveData) { value ->
                value[0] as String != value[1] as String
            }

    val isDateEmpty: LiveData<Boolean> =
            selectedDate.map { value -> value.isBlank() }

    /**
     * Placed after every property initializer, because initializers and init blocks run in
     * declaration order and onLoad writes those fields; the argument-less call uses the default
     * declared by the overridden base method.
     */
    init {
        onLoad()
    }

    val teacherName: LiveData<String>
        get() = teacherNameLiveData
    val backToMainScreenAction: LiveData<Any>
        get() = backToMainScreenActionLiveData
    val showAllSlotsFilter: LiveData<Boolean>
        get() = showAllSlotsFilterLiveData

    override fun onLoad(withSync: Boolean) {
        if (isHandlingLoadError) return
        super.onLoad(withSync)
        if (!isInternetAvailable()) {
            // No progress indicator is shown and nothing is fetched; the dialog is the only
            // outcome.
            getShowErrorActionLiveData().value = DialogInfo(R.string.no_internet_connection, false)
        } else {
            viewModelScope.launch {
                getShowProgressLiveData().value = true
                when (val result = getMeetingSlotsByMeetingIdUseCase(GetMeetingSlotsByMeetingIdUseCase.Params(meetingId, true))) {
                    is Result.Success.Value -> {
                        val currentUserInfo = getValueOrNull(getCurrentUserInfoUseCase(Any())) as GetCurrentUserInfoUseCase.UserInfo?
                        val currentPupilId = currentUserInfo?.pupilId ?: ""
                        // Only a slot booked under this pupil's id counts as the existing booking,
                        // and the first one in list order is taken.
                        val bookedSlot = result.value.find { it.isBooked && it.pupilId == currentPupilId }
                        val bookedSlotId = bookedSlot?.id ?: ""

                        pupilIdLiveData.value = currentPupilId
                        // Both ids start equal, which keeps saving disabled until the user changes
                        // the choice.
                        previousBookedSlotIdLiveData.value = bookedSlotId
                        currentBookedSlotIdLiveData.value = bookedSlotId
                        // Assigned after the ids, so when slot-derived values change, the pupil
                        // and booked ids already hold this load's values.
                        parentTeacherMeetingSlotsLiveData.value = result.value
                        getShowProgressLiveData().value = false
                    }
                    is Result.Failure -> {
                        // The flag covers only the synchronous handleError call, so only the
                        // reloads it triggers are skipped, while later calls load normally.
                        isHandlingLoadError = true
                        handleError(result)
                        isHandlingLoadError = false
                    }
                }
            }
        }
    }

    fun onCheckChanged(slotId: String) {
        // Toggles the choice: tapping the ticked slot clears it, and tapping any other slot
        // replaces it, so at most one slot is pending.
        currentBookedSlotIdLiveData.value =
                if (currentBookedSlotIdLiveData.value.orEmpty() == slotId) {
                    ""
                } else {
                    slotId
                }
    }

    fun onSaveClicked() {
        if (!isInternetAvailable()) {
            // Unlike onLoad, a missing connection here fires the dedicated no-connection action
            // rather than an error dialog.
            getShowNoInternetConnectionActionLiveData().value = Any()
        } else {
            viewModelScope.launch {
                val currentBookedSlotId = currentBookedSlotIdLiveData.value.orEmpty()
                val prevBookedSlotId = previousBookedSlotIdLiveData.value.orEmpty()
                val isBooked = currentBookedSlotId.isNotEmpty()
                // An empty pending id means cancelling, so the request targets the loaded booking
                // with isBooked false. Example: loaded "a" with nothing pending gives ("a",
                // false); pending "b" gives ("b", true).
                val slotId = currentBookedSlotId.takeIf { isBooked } ?: prevBookedSlotId

                getShowProgressLiveData().value = true
                when (val result = bookMeetingSlotUseCase(BookMeetingSlotUseCase.Params(slotId, isBooked))) {
                    is Result.Success.Empty -> backToMainScreenActionLiveData.value = Any()
                    is Result.Failure -> handleError(result)
                }
                getShowProgressLiveData().value = false
            }
        }
    }

    fun onNextDateClicked() {
        val dateIndex = selectedDateIndex.value ?: 0
        // With no date set the last index is taken as 0, and an empty set gives -1, so the index
        // never moves past the available days. Example: three days at index 1 moves to 2, while at
        // index 2 it stays.
        val lastDateIndex = (datesLiveData.value?.size ?: 1) - 1
        if (dateIndex < lastDateIndex) {
            selectedDateIndex.value = dateIndex + 1
        }
    }

    fun onPreviousDateClicked() {
        val dateIndex = selectedDateIndex.value ?: 0
        if (dateIndex > 0) {
            selectedDateIndex.value = dateIndex - 1
        }
    }

    fun onFilterClicked() {
        // Reads the current flag through the public getter, treating unset as false, and stores
        // its negation.
        showAllSlotsFilterLiveData.value = !(showAllSlotsFilter.value ?: false)
    }

    private fun handleError(result: Result.Failure<*>) {
        // Cleared first, because both callers reach here with the progress indicator still shown.
        getShowProgressLiveData().value = false
        // Any failure other than a mobile service error gets the generic server message, without
        // its code or text being checked.
        if (result !is Result.Failure.MobileServiceError) {
            getShowErrorActionLiveData().value = DialogInfo(R.string.server_error_message)
        } else {
            // A 401 is checked before the message text, so it never reaches the substring
            // matching.
            if (result.errorCode == 401) {
                getShowErrorActionLiveData().value =
                        DialogInfo(R.string.error_alert_unauthorized, false)
            } else {
                // Server errors are matched by substring, ignoring case. The known conflict cases
                // reload the slots after a failed booking so the list shows the server's current
                // state (a failed load is not reloaded again), while unmatched
                // messages show a generic retry dialog without reloading.
                if (result.errorMsg.contains("interview_slot_not_found", ignoreCase = true)) {
                    getShowErrorActionLiveData().value =
                            DialogInfo(R.string.meeting_slot_doesnt_exist)
                    onLoad()
                } else if (result.errorMsg.contains("parents_cant_book", ignoreCase = true)) {
                    getShowErrorActionLiveData().value =
                            DialogInfo(R.string.meeting_slot_was_closed_by_teacher)
                    onLoad()
                } else if (result.errorMsg.contains(
                                "already_booked_by_other_parent",
                                ignoreCase = true
                        )
                ) {
                    getShowErrorActionLiveData().value =
                            DialogInfo(R.string.meeting_slot_was_already_closed)
                    onLoad()
                } else if (result.errorMsg.contains(
                                "no_permission_for_allocation",
                                ignoreCase = true
                        )
                ) {
                    getShowErrorActionLiveData().value =
                            DialogInfo(R.string.parent_teacher_interview_was_cancelled_for_your_class)
                    onLoad()
                } else if (result.errorMsg.contains("no_interview_for_pupil_class", true)) {
                    getShowErrorActionLiveData().value =
                            DialogInfo(R.string.parent_teacher_interview_was_cancelled)
                    onLoad()
                } else {
                    getShowErrorActionLiveData().value = DialogInfo(
                            R.string.meeting_slot_failed_please_retry_later
                    )
                }
            }
        }
    }
}
