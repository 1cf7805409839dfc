/*
 * Shared base view model for writing or editing a message. It holds the recipient selection, the
 * co-sender selection, the signature and answers flags and an edit note in private mutable
 * holders, and exposes them as read-only LiveData. Construction starts two independent loads: one
 * fetches the current teacher's class link, then the colleague list for co-senders and a possible
 * private-mode hint; the other fetches the message's participants. Recipient changes publish new
 * lists of copied items, while co-sender checks are changed in place and then the id list is
 * recomputed. Subclasses supply validation, sending and back handling.
 */
package com.renvirix.presentation.screen.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.TeacherRecipient
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.domain.hint.GetNeedShowPrivateModeHintUseCase
import com.renvirix.domain.messages.GetMessageCoSendersUseCase
import com.renvirix.domain.messages.GetMessageParticipantsUseCase
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolclass.GetColleaguesListItemsUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.event.EditEventMessageViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A null messageId means a new message; isEdit, isEditMode and titleData are all fixed from it at
 * construction.
 */
abstract class EditMessageViewModel(private val messageId: String?) : BaseSchoolClassViewModel(), KoinComponent {
    open val participants: LiveData<List<SelectableParticipant>>
        get() = participantsLiveData
    open val initialParticipants: LiveData<List<SelectableParticipant>>
        get() = initialParentParticipantsLiveData

    abstract val isSelectedParticipantsValid: LiveData<Boolean>
    open val coSendersIds: LiveData<List<String?>?>
        get() = coSendersIdsLiveData

    /**
     * Nothing in this class posts to it; titleData follows it only when messageId is non-null.
     */
    val messageLiveData = MutableLiveData<Messages>()

    private val getColleaguesListItemsUseCase: GetColleaguesListItemsUseCase by inject()
    private val getNeedShowPrivateModeHintUseCase: GetNeedShowPrivateModeHintUseCase by inject()
    private val getMessageCoSendersUseCase: GetMessageCoSendersUseCase by inject()
    private val getMessageParticipantsUseCase: GetMessageParticipantsUseCase by inject()
    private val getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase by inject()
    /**
     * New messages start with the signature off and answers on.
     */
    protected val isSignatureRequiredLiveData = MutableLiveData(false)
    protected val isAnswersEnabledLiveData = MutableLiveData(true)
    private val editNoteLiveData = MutableLiveData("")
    /**
     * Holds its own copies of the loaded participants, so later selection changes in
     * participantsLiveData leave this snapshot as loaded.
     */
    private val initialParentParticipantsLiveData = MutableLiveData<List<SelectableParticipant>>()
    protected val participantsLiveData = MutableLiveData<List<SelectableParticipant>>()
    private val coSendersLiveData = MutableLiveData<List<TeacherRecipient>?>()
    /**
     * Ids of checked co-senders other than the message owner; stays null until the colleagues
     * load, and is set to null when that load fails.
     */
    private val coSendersIdsLiveData = MutableLiveData<List<String?>?>()
    /**
     * These action holders are fired with a bare Any() or a nullable payload; the value itself
     * carries no data for the confirm and hint signals.
     */
    private val showConfirmUpdateDialogActionLiveData = ActionLiveData<Any?>()
    private val showHintNeededLiveData = ActionLiveData<Any?>()
    protected val showConfirmDiscardChangesDialogActionLiveData = ActionLiveData<DialogInfo?>()
    private val navigateToChooseColleaguesLiveData =
        ActionLiveData<NavigateToChooseColleaguesInfo?>()

    val isEdit = messageId != null

    open val navigateToChooseColleagues: LiveData<NavigateToChooseColleaguesInfo?>
        get() = navigateToChooseColleaguesLiveData
    open val isSignatureRequired: LiveData<Boolean>
        get() = isSignatureRequiredLiveData
    open val isAnswersEnabled: LiveData<Boolean>
        get() = isAnswersEnabledLiveData
    open val editNote: LiveData<String>
        get() = editNoteLiveData

    val showHintNeeded: LiveData<Any?>
        get() = showHintNeededLiveData
    val showConfirmUpdateDialogAction: LiveData<Any?>
        get() = showConfirmUpdateDialogActionLiveData
    val showConfirmDiscardChangesDialogAction: LiveData<DialogInfo?>
        get() = showConfirmDiscardChangesDialogActionLiveData

    init {
        // getColleagues launches its own coroutine, so the hint check runs without waiting for the
        // colleague list.
        viewModelScope.launch {
            getColleagues(
                getCurrentTeacherToClassUseCase(GetCurrentTeacherToClassUseCase.Params(true))
                    .getValueOrNull()
            )
            showHintIfNeeded()
        }

        viewModelScope.launch {
            // On a failed load getValueOrNull gives null and neither list is set.
            getMessageParticipantsUseCase(GetMessageParticipantsUseCase.Params(messageId)).getValueOrNull()
                ?.let {
                    initialParentParticipantsLiveData.value = it.map { item ->
                        item.copy()
                    }

                    // A subclass that loads its own participants (an emergency message, a new
                    // survey) keeps them, whichever load finishes first.
                    if (participantsLiveData.value == null) {
                        participantsLiveData.value = it.map { item ->
                            item.copy()
                        }
                    }
                }
        }
    }

    /**
     * When the teacher link is null, every teacher-derived argument is passed as null.
     */
    private fun getColleagues(currentTeacherToClass: TeacherToClasses?) {
        viewModelScope.launch {
            val params =
                GetColleaguesListItemsUseCase.Params(
                    messageId,
                    currentTeacherToClass?.teacherId,
                    currentTeacherToClass?.teacherUserId,
                    currentTeacherToClass?.pupilSortOrder,
                    null,
                    currentTeacherToClass?.isShareMessageWithColleagues,
                    true
                )
            // A failed load leaves null here, and the id list computed below becomes null as well.
            coSendersLiveData.value = getColleaguesListItemsUseCase(params).getValueOrNull()

            // For colleagues A (checked, owner), B (checked) and C (unchecked), the ids become
            // [B].
            coSendersIdsLiveData.value = coSendersLiveData.value?.filter { it.isChecked && !it.isMsgOwner }
                ?.map { checked -> checked.teacher.teacherId }
        }
    }

    /**
     * Only hides the progress indicator; nothing is reloaded.
     */
    override fun onRefresh() {
        showProgressLiveData.value = false
    }

    abstract fun onBackPressed()

    /**
     * The toggle is based on the passed item's own checked flag, and indexOf matches by equality,
     * so an item that no longer equals one in the current list is ignored.
     */
    open fun onParticipantSelectionChanged(participant: SelectableParticipant) {
        participantsLiveData.value?.let { participants ->
            val updatedParticipants = participants.toMutableList()
            val participantIndex = participants.indexOf(participant)
            if (participantIndex == -1) {
                return
            }
            updatedParticipants[participantIndex] = participant.copy(checked = !participant.checked)
            participantsLiveData.value = updatedParticipants.toList()
        }
    }

    /**
     * Passes the current co-sender ids, which may still be null before the colleagues load.
     */
    open fun onChooseColleaguesClick() {
        navigateToChooseColleaguesLiveData.value =
            NavigateToChooseColleaguesInfo(messageId, coSendersIdsLiveData.value)
    }

    /**
     * Flags are changed on the existing TeacherRecipient objects and coSendersLiveData is not
     * reassigned; coSendersCount also listens to the id list, which is how it picks up these
     * changes.
     */
    fun setCoSenders(colleaguesIds: ArrayList<String>) {
        coSendersLiveData.value?.forEach { it.isChecked = colleaguesIds.contains(it.teacher.teacherId) }

        coSendersIdsLiveData.value = coSendersLiveData.value?.filter { it.isChecked && !it.isMsgOwner }
            ?.map { checked -> checked.teacher.teacherId }
    }

    open fun onSignatureCheckChanged(checked: Boolean) {
        isSignatureRequiredLiveData.value = checked
    }

    open fun onAnswersCheckChanged(checked: Boolean) {
        isAnswersEnabledLiveData.value = checked
    }

    abstract fun onSendMessageClicked()

    open fun onUpdateMessageClicked() {
        showConfirmUpdateDialogActionLiveData.value = Any()
    }

    fun onEditNoteChanged(text: String) {
        editNoteLiveData.value = text
    }

    /**
     * Acts only on enabled participants. If all of them are checked, all are unchecked; otherwise
     * all are checked. For example, enabled A checked and B unchecked both end up checked, and
     * disabled items are left unchanged.
     */
    fun onSelectAllClicked() {
        participantsLiveData.value?.let { currentParticipants ->
            val isSelectAllEnabled = currentParticipants.filter { it.enabled }.all { it.checked }
            participantsLiveData.value = currentParticipants.map { participant ->
                if (participant.enabled) {
                    participant.copy(checked = !isSelectAllEnabled)
                } else {
                    participant
                }
            }
        }
    }

    fun onDiscardChangesClicked() {
        popActionLiveData.value = java.lang.Boolean.FALSE
    }

    /**
     * True only for a loaded list whose enabled items are all checked; a list with no enabled
     * items counts as all checked because all() on an empty list is true, while a null list gives
     * false.
     */
    val isAllChecked: LiveData<Pair<Boolean, OrganizationEmployeesType>> = CombinedLiveData(
        employeesTypeLiveData,
        participantsLiveData
    ) { data: List<Any?> ->
        val employeesType = data[0] as OrganizationEmployeesType
        val participants = data[1] as List<SelectableParticipant>?
        Pair(participants?.filter { it.enabled }?.all { participant -> participant.checked } == true, employeesType)
    }

    /**
     * What the class calls its employees, paired with whether the user acts as a parent: the
     * empty recipients list words its text after both (no teachers for a parent, no students for
     * a teacher).
     */
    val employeesTypeIsParent: LiveData<Pair<OrganizationEmployeesType, Boolean>> = CombinedLiveData(
        employeesTypeLiveData,
        isParent()
    ) { data: List<Any?> ->
        Pair(data[0] as OrganizationEmployeesType, data[1] as Boolean? == true)
    }

    /** Select/deselect all is worth showing only while there is more than one recipient to choose. */
    val isNeedShowButtonSelectDeselectAll: LiveData<Boolean> = CombinedLiveData(
        participantsLiveData
    ) { data: List<Any?> ->
        ((data[0] as List<*>?)?.size ?: 0) > 1
    }

    // Counts checked co-senders, leaving out the message owner
    val coSendersCount: LiveData<String> = CombinedLiveData(
        coSendersLiveData,
        coSendersIdsLiveData
    ) { data: List<Any?> ->
        // Null until the colleagues have loaded (or when they could not be loaded).
        val coSenders = (data[0] as List<TeacherRecipient>?).orEmpty()
        val filteredTeachers = coSenders.filter { teacher -> !teacher.isMsgOwner }

        // With the owner plus three colleagues: all three checked gives the "all" text, two
        // checked gives "2", and none checked or no colleagues loaded gives the "none" text.
        if (filteredTeachers.isNotEmpty() && filteredTeachers.all { teacher -> teacher.isChecked }) {
            context.getString(R.string.checklist_all)
        } else if (filteredTeachers.any { teacher -> teacher.isChecked }) {
            filteredTeachers.count { teacher -> teacher.isChecked }.toString()
        } else {
            context.getString(R.string.count_none)
        }
    }

    /**
     * Resending needs a note with at least one non-whitespace character; a note of only spaces
     * keeps it disabled.
     */
    val isResendMessageEnabled: LiveData<Boolean> = editNoteLiveData.map { editNote -> !editNote.isNullOrBlank() }

    /**
     * Never changes after construction, so titleData's switchMap chooses its branch only once.
     */
    val isEditMode: LiveData<Boolean> = MutableLiveData(messageId != null)

    /**
     * A new message gets one null title. An edited message emits nothing until messageLiveData is
     * first set, then follows each change to it.
     */
    open val titleData: LiveData<EditEventMessageViewModel.TitleData> = isEditMode.switchMap { isEditMode ->
        if (isEditMode) {
            messageLiveData.map { messages ->
                EditEventMessageViewModel.TitleData(messages.title)
            }
        } else {
            liveData {
                emit(EditEventMessageViewModel.TitleData(null))
            }
        }
    }

    /**
     * A failed lookup or a false answer fires nothing; only a true answer fires the hint action.
     */
    private suspend fun showHintIfNeeded() = getNeedShowPrivateModeHintUseCase(GetNeedShowPrivateModeHintUseCase.Params())
        .getValueOrNull()?.let { need ->
            if (need) {
                showHintNeededLiveData.value = Any()
            }
        }

    /**
     * The placeholder shows for both an empty and a null participant list.
     */
    val showPlaceholder: LiveData<Boolean> = participantsLiveData.map { data ->
        data.isNullOrEmpty()
    }

    /**
     * This is a separate lookup from the one in init, made with default Params; on failure it
     * emits nothing, so observers get no value.
     */
    val currentTeacherToClassLiveData: LiveData<TeacherToClasses> = liveData {
        getCurrentTeacherToClassUseCase(GetCurrentTeacherToClassUseCase.Params()).getValueOrNull()?.let { emit(it) }
    }

    /**
     * Carries the message id and the currently checked co-sender ids to the colleague chooser;
     * either may be null.
     */
    data class NavigateToChooseColleaguesInfo(val messageId: String?, val coSendersIds: List<String?>?)
}
