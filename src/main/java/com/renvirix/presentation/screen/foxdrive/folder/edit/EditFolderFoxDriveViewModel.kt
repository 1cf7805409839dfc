/*
 * Backs a two-step screen that creates or edits a FoxDrive folder: a content step with the folder
 * name, and a participants step with pupils, teachers, parent and teacher access, and sharing.
 * Construction launches onPrepare, which loads the parent folder's participant ids and, when
 * editing, the folder's own participants and details. It seeds the selection and access LiveData
 * and the lastSaved snapshot fields. CombinedLiveData recomputes the derived lists, counts and
 * flags whenever any source changes. Back from the participants step restores the snapshot, saving
 * participants overwrites it, and saveFolder builds the save parameters from the checked rows and
 * the current access values.
 */
package com.renvirix.presentation.screen.foxdrive.folder.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.domain.foxdrive.GetFoxDriveFolderParticipantIdsUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.SaveFoxDriveFolderUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.domain.schoolclass.GetTeacherToClassByUserIdUseCase
import com.renvirix.domain.schoolclass.GetTeachersAndPrincipalsToClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.model.pupils.SortingOrder
import com.renvirix.presentation.screen.foxdrive.folder.edit.tab.ChooseFoxDriveFolderPupilsFragment
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.adapters.ViewPagerAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A null or empty id means a new folder is created, and a null or empty parentId means it has no
 * parent folder.
 */
class EditFolderFoxDriveViewModel(
    id: String?,
    parentId: String?,
    getTeacherToClassByUserIdUseCase: GetTeacherToClassByUserIdUseCase,
    getCurrentTeacherToClassUseCase: GetCurrentTeacherToClassUseCase,
    private val getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
    private val getTeachersAndPrincipalsToClassUseCase: GetTeachersAndPrincipalsToClassUseCase,
    private val getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val getFoxDriveFolderParticipantIdsUseCase: GetFoxDriveFolderParticipantIdsUseCase,
    private val saveFoxDriveFolderUseCase: SaveFoxDriveFolderUseCase
) : BaseSchoolClassViewModel() {
    /**
     * Moves to Participants in openChooseParticipants, and back to Content on back, on saving
     * participants, or on a duplicate-name failure.
     */
    private val contentTypeLiveData = MutableLiveData<ContentType>()
    /**
     * Emits false when back is pressed on the content step and true after a successful save.
     */
    private val returnBackActionLiveData = ActionLiveData<Boolean>()
    /**
     * Fires only in edit mode, when parent access moves away from SUBMISSION.
     */
    private val showChangedFromSubmissionDialogActionLiveData = ActionLiveData<Any>()

    /**
     * Starts empty, so isNextActionForEditContentEnabled stays false until a name is typed or
     * loaded.
     */
    private val folderNameLiveData = MutableLiveData("")

    private val parentAccessLiveData = MutableLiveData<ParentAccess>()
    private val teacherAccessLiveData = MutableLiveData<TeacherAccess>()
    /**
     * For a new folder onPrepare never sets this, so it stays true. openChooseParticipants
     * snapshots it, so back restores whatever value it held on entry.
     */
    private val shareAccessLiveData = MutableLiveData<Boolean>(true)

    /**
     * Set only from the loaded item, and feeds creatorTeacherIdLiveData in edit mode.
     */
    private val folderCreatedByIdLiveData = MutableLiveData<String>()
    private val parentFolderParticipantIdsLiveData =
        MutableLiveData<GetFoxDriveFolderParticipantIdsUseCase.PupilsAndTeachersIds>()
    private val foxDriveItemLiveData = MutableLiveData<FoxDriveItem>()
    /**
     * The participant ids loaded for an edited folder, sent as oldPupilIds and oldTeacherIds. They
     * stay empty for a new folder or when that load fails.
     */
    private var initialPupilIds: List<String> = listOf()
    private var initialTeacherIds: List<String> = listOf()

    /**
     * A snapshot of the participants step. onBackPressed restores it, while
     * onSaveParticipantsClicked and onPrepare write it.
     */
    private var lastSavedSelectedPupilIds: List<String> = listOf()
    private var lastSavedSelectedTeacherIds: List<String> = listOf()
    private var lastSavedParentAccess = ParentAccess.READ_ONLY
    private var lastSavedTeacherAccess = TeacherAccess.FULL
    private var lastSavedShareAccess = false

    val contentType: LiveData<ContentType> get() = contentTypeLiveData
    val returnBackAction: LiveData<Boolean> get() = returnBackActionLiveData
    val folderName: LiveData<String> get() = folderNameLiveData
    val parentAccess: LiveData<ParentAccess> get() = parentAccessLiveData
    val teacherAccess: LiveData<TeacherAccess> get() = teacherAccessLiveData
    val shareAccess: LiveData<Boolean> get() = shareAccessLiveData
    val showChangedFromSubmissionDialog: LiveData<Any> get() = showChangedFromSubmissionDialogActionLiveData

    /**
     * A liveData builder block runs only once the LiveData gains an active observer, directly or
     * through isEdit and the combined lists, so its value is null until then.
     */
    private val idLiveData: LiveData<String> = liveData {
        emit(id ?: "")
    }
    private val parentIdLiveData: LiveData<String> = liveData {
        emit(parentId ?: "")
    }
    private val teachersLiveData: LiveData<List<TeacherToClasses>> = liveData {
        // Syncs only when online, and a failed load gives an empty teacher list.
        emit(getTeachersAndPrincipalsToClassUseCase(GetTeachersAndPrincipalsToClassUseCase.Params(withSync = isInternetAvailable())).getValueOrNull() ?: listOf())
    }
    private val pupilsLiveData: LiveData<List<Pupils>> = liveData {
        // A failed load gives an empty list, which turns on showPupilsPlaceHolder.
        emit(getPupilsFromClassUseCase(GetPupilsFromClassUseCase.Params()).getValueOrNull() ?: listOf())
    }
    private val currentTeacherToClassLiveData: LiveData<TeacherToClasses?> = liveData {
        emit(getCurrentTeacherToClassUseCase(GetCurrentTeacherToClassUseCase.Params()).getValueOrNull())
    }
    /**
     * This is the TeacherToClasses row id, not the teacherId. It is the owner id when creating and
     * one side of isFolderOwner.
     */
    private val currentTeacherToClassIdLiveData: LiveData<String?> =
        currentTeacherToClassLiveData.map { it?.id }
    private val pupilsSortingOrder = currentTeacherToClassLiveData.map {
        SortingOrder.get(it?.pupilSortOrder)
    }

    /**
     * Both are empty for a top-level folder, or when the parent lookup fails in onPrepare.
     */
    private val parentFolderPupilIdsLiveData: LiveData<List<String>> =
        parentFolderParticipantIdsLiveData.map { it.pupilIds }
    private val parentFolderTeacherIdsLiveData: LiveData<List<String>> =
        parentFolderParticipantIdsLiveData.map { it.teacherIds }

    /**
     * Pupils are keyed by Pupils.id, while teachers are keyed by TeacherToClasses.teacherId.
     */
    private val selectedPupilIdsLiveData = MutableLiveData<List<String>>()
    private val selectedTeacherIdsLiveData = MutableLiveData<List<String>>()

    /**
     * True when a non-empty folder id was given.
     */
    val isEdit = idLiveData.map { !it.isNullOrEmpty() }
    val isNextActionForEditContentEnabled =
        folderName.map { !it.isNullOrEmpty() }

    // When editing, the owner is the teacher who created the folder; otherwise the current teacher
    private val creatorTeacherIdLiveData: LiveData<String?> = isEdit.switchMap { isEdit ->
        if (isEdit) folderCreatedByIdLiveData.switchMap { creatorId ->
            liveData {
                // The creator's user id is resolved to their TeacherToClasses row, and a failed
                // lookup gives null.
                emit(getTeacherToClassByUserIdUseCase(GetTeacherToClassByUserIdUseCase.Params(creatorId)).getValueOrNull()?.id)
            }
        } else currentTeacherToClassIdLiveData
    }

    // Pupils outside the parent folder can't be selected when a new subfolder is created
    val pupils: LiveData<List<SelectableParticipant>> = CombinedLiveData(
        pupilsLiveData, selectedPupilIdsLiveData, parentFolderPupilIdsLiveData,
        parentIdLiveData, isEdit, pupilsSortingOrder
    ) { data ->
        val pupils = data[0] as List<Pupils>
        // The indexes follow the order of the sources passed to CombinedLiveData, so reordering
        // that argument list breaks these casts.
        val selectedPupilIds = data[1] as List<String>
        val parentPupilIds = data[2] as List<String>
        val parentId = data[3] as String
        val isEdit = data[4] as Boolean
        val sortingOrder = data[5] as SortingOrder
        // Example: for a new subfolder whose parent has pupil ids [a], pupil a is enabled and
        // pupil b is disabled. When editing, or for a top-level folder, every pupil is enabled.
        pupils.sortedWith(sortingOrder.pupilsSortedByComparator()).map {
            SelectableParticipant(
                person = it,
                checked = selectedPupilIds.contains(it.id),
                enabled = isEdit || parentId.isEmpty() || parentPupilIds.contains(it.id)
            )
        }
    }

    /**
     * Only checked pupils enable saving, so checked teachers alone leave this false.
     */
    val isSaveParticipantsActionEnabled = pupils.map {
        it?.any { participant -> participant.checked } == true
    }

    // The folder owner is always checked and can't be unchecked (the owner is known by their
    // TeacherToClasses row)
    val teachers: LiveData<List<SelectableParticipant>> = CombinedLiveData(
        teachersLiveData, selectedTeacherIdsLiveData, parentFolderTeacherIdsLiveData, creatorTeacherIdLiveData,
        parentIdLiveData, isEdit) { data ->
        val teachers = data[0] as List<TeacherToClasses>
        val selectedTeacherIds = data[1] as List<String>
        val parentTeacherIds = data[2] as List<String>
        // The owner is matched against the row id (it.id), while selection uses teacherId. An
        // owner is therefore checked even when their teacherId isn't in the selected list.
        val creatorTeacherId = data[3] as String
        val parentId = data[4] as String
        val isEdit = data[5] as Boolean
        teachers.map {
            SelectableParticipant(
                person = it,
                checked = selectedTeacherIds.contains(it.teacherId) ||
                        creatorTeacherId == it.id,
                enabled = (isEdit || parentId.isEmpty() || parentTeacherIds.contains(it.teacherId)) && creatorTeacherId != it.id
            )
        }
    }
    /**
     * Compares the size of the selected id list with the size of all pupils, disabled ones
     * included. For example, 3 selected of 3 gives true, while 0 of 0 gives false.
     */
    val isAllCheckedParent: LiveData<Boolean> = CombinedLiveData(selectedPupilIdsLiveData, pupilsLiveData)
    { data ->
        val selectedPupils = data[0] as List<*>?
        val allPupils = data[1] as List<*>?
        selectedPupils?.size == allPupils?.size &&
                selectedPupils?.isNotEmpty() == true
    }
    /**
     * Counts selected teacherIds, not checked flags. With 4 teachers where only the owner is
     * forced checked and the 3 others are selected, this gives 3 against 4 and so false.
     */
    val isAllCheckedTeacher: LiveData<Boolean> = CombinedLiveData(selectedTeacherIdsLiveData,
        teachers) { data ->
        val selectedTeachers = data[0] as List<*>?
        val teachers = data[1] as List<*>?
        selectedTeachers?.size == teachers?.size &&
                selectedTeachers?.isNotEmpty() == true
    }

    /**
     * Sums checked flags, so a forced-checked owner is counted here.
     */
    val participantsCount: LiveData<Int> = CombinedLiveData(
        pupils,
        teachers
    ) { data ->
        val pupils = data[0] as List<SelectableParticipant>?
        val teachers = data[1] as List<SelectableParticipant>?
        (pupils?.count { it.checked } ?: 0) + (teachers?.count { it.checked } ?: 0)
    }

    /**
     * Compares TeacherToClasses row ids. When creating, both sides come from the current teacher.
     */
    val isFolderOwner: LiveData<Boolean> = CombinedLiveData(creatorTeacherIdLiveData, currentTeacherToClassIdLiveData)
    { data ->
        val creatorTeacherToClassId = data[0]
        val currentTeacherToClassId = data[1]
        creatorTeacherToClassId == currentTeacherToClassId
    }

    /**
     * True both for an empty list and for a list not yet computed.
     */
    val showPupilsPlaceHolder = pupils.map { it.isNullOrEmpty() }

    private val adapterParticipantsTitle = participantsType.map {
        StringsHelper.getString(context, R.string.parents, null, it, null)
    }
    private val isAdapterTabsInitLiveData = MutableLiveData<Boolean>()
    private val isAdapterTabsInit: LiveData<Boolean> = isAdapterTabsInitLiveData

    /**
     * True only once the adapter has pages and the participants title has resolved to a non-empty
     * string.
     */
    val isAdapterTabsAndTitleInit: LiveData<Boolean> = CombinedLiveData(isAdapterTabsInit, adapterParticipantsTitle) { data ->
        val tabs = data[0]
        val title = data[1] as String?
        tabs == true && !title.isNullOrEmpty()
    }

    /**
     * Set by onPrepare and passed into ContentType.Participants, where a null value counts as
     * false.
     */
    private var isTeamSchoolClass: Boolean? = false

    fun isAdapterTabsInit(adapter: ViewPagerAdapter) {
        // Records only whether the adapter has any pages.
        isAdapterTabsInitLiveData.value = adapter.count > 0
    }

    fun setAdapterParticipantsTitle(adapter: ViewPagerAdapter) {
        // This reads the current value without observing, so it is null unless the title LiveData
        // has been computed.
        val adapterParticipantsNewTitleText = adapterParticipantsTitle.value
        val firstTabFragment = adapter.getItem(0)
        // Only the first tab is renamed, and only when it is the pupils fragment.
        if (firstTabFragment is ChooseFoxDriveFolderPupilsFragment) {
            adapter.setTitle(0, adapterParticipantsNewTitleText)
        }
    }

    fun addSharePermission(isChecked: Boolean) {
        shareAccessLiveData.value = isChecked
    }

    fun onBackPressed() {
        // In the participants step, back discards unsaved edits by restoring the snapshot.
        // Otherwise it asks to leave the screen.
        if (contentType.value is ContentType.Participants) {
            contentTypeLiveData.value = ContentType.Content
            selectedPupilIdsLiveData.value = lastSavedSelectedPupilIds
            selectedTeacherIdsLiveData.value = lastSavedSelectedTeacherIds
            parentAccessLiveData.value = lastSavedParentAccess
            teacherAccessLiveData.value = lastSavedTeacherAccess
            shareAccessLiveData.value = lastSavedShareAccess
        } else returnBackActionLiveData.value = false
    }

    fun openChooseParticipants() {
        hideKeyboardActionLiveData.value = Any()
        contentTypeLiveData.value = ContentType.Participants(isTeamSchoolClass ?: false)
        // Snapshots share access on entry, because onSaveParticipantsClicked is the only other
        // place that writes it outside onPrepare.
        lastSavedShareAccess = shareAccessLiveData.value == true
    }

    fun onSaveParticipantsClicked() {
        lastSavedSelectedPupilIds = selectedPupilIdsLiveData.value ?: listOf()
        lastSavedSelectedTeacherIds = selectedTeacherIdsLiveData.value ?: listOf()
        // These fallbacks match the initial defaults of the snapshot fields.
        lastSavedParentAccess = parentAccess.value ?: ParentAccess.READ_ONLY
        lastSavedTeacherAccess = teacherAccess.value ?: TeacherAccess.FULL
        contentTypeLiveData.value = ContentType.Content
        lastSavedShareAccess = shareAccess.value ?: false
    }

    fun onFolderNameChanged(name: String) {
        folderNameLiveData.value = name
    }

    fun onSaveFolderClicked() {
        // The no-internet notice doesn't stop the save, and saveFolder runs in both cases.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
        }
        saveFolder()
    }


    fun onTeacherCheckChanged(participant: SelectableParticipant) {
        // A person that isn't a TeacherToClasses is ignored. Otherwise the teacherId is toggled in
        // or out of the selection.
        val teacherId = (participant.person as? TeacherToClasses)?.teacherId ?: return
        val list = selectedTeacherIdsLiveData.value?.toMutableList() ?: mutableListOf()
        if (list.contains(teacherId)) list.remove(teacherId) else list.add(teacherId)
        // Assigns a fresh list so observers and the combined LiveData recompute.
        selectedTeacherIdsLiveData.value = list.toList()
    }

    fun onPupilCheckChanged(participant: SelectableParticipant) {
        val pupilId = participant.person.id
        val list = selectedPupilIdsLiveData.value?.toMutableList() ?: mutableListOf()
        if (list.contains(pupilId)) list.remove(pupilId) else list.add(pupilId)
        selectedPupilIdsLiveData.value = list.toList()
    }

    fun onAllTeachersClicked() {
        // Select-all toggle. If every enabled teacher is already selected, the selection is
        // cleared, ids of disabled teachers included. Otherwise it is replaced by the enabled ids,
        // which drops selected disabled ids. The owner is disabled, so the owner is never in this
        // list.
        val enabledTeachersIds = teachers.value?.filter { it.enabled }?.map { (it.person as TeacherToClasses).teacherId } ?: listOf()
        val selectedTeacherIds = selectedTeacherIdsLiveData.value
        if (selectedTeacherIds?.containsAll(enabledTeachersIds) == true) {
            selectedTeacherIdsLiveData.value = listOf()
        } else selectedTeacherIdsLiveData.value = enabledTeachersIds
    }

    fun onAllPupilsClicked() {
        // Same toggle for pupils. For example, with enabled [a, b] and selected [a], the selection
        // becomes [a, b], and a second click clears it.
        val enabledPupilsTd = pupils.value?.filter { it.enabled }?.map { it.person.id } ?: listOf()
        val selectedPupilIds = selectedPupilIdsLiveData.value
        if (selectedPupilIds?.containsAll(enabledPupilsTd) == true) {
            selectedPupilIdsLiveData.value = listOf()
        } else selectedPupilIdsLiveData.value = enabledPupilsTd
    }

    fun onTeacherAccessChanged(access: TeacherAccess) {
        teacherAccessLiveData.value = access
    }

    fun onParentAccessChanged(access: ParentAccess) {
        // The dialog is only a warning, and the new access is stored either way.
        if (access != ParentAccess.SUBMISSION &&
            parentAccess.value == ParentAccess.SUBMISSION &&
            isEdit.value == true
        ) {
            showChangedFromSubmissionDialogActionLiveData.value = Any()
        }
        parentAccessLiveData.value = access
    }

    // Loads the parent folder's participants, then the edited folder's participants and details
    private fun onPrepare(itemId: String?, itemParentId: String?): Job =
        viewModelScope.launch {
            // Computed before the internet check, so the participants step gets the team flag even
            // offline.
            isTeamSchoolClass = isTeamClass()
            // Offline it shows an error and stops, so no selections, access values or progress are
            // set.
            if (!isInternetAvailable()) {
                showErrorActionLiveData.value = DialogInfo(R.string.no_internet_connection, false)
                return@launch
            }
            showProgressLiveData.value = true
            // An empty result leaves every pupil and teacher disabled for a new subfolder, because
            // the enabled rule requires membership in the parent's ids.
            val parentIds = if (itemParentId.isNullOrEmpty()) {
                GetFoxDriveFolderParticipantIdsUseCase.PupilsAndTeachersIds()
            }
            else {
                getFoxDriveFolderParticipantIdsUseCase(
                    GetFoxDriveFolderParticipantIdsUseCase.Params(itemParentId)
                ).getValueOrNull()
                ?: GetFoxDriveFolderParticipantIdsUseCase.PupilsAndTeachersIds()
            }
            parentFolderParticipantIdsLiveData.value = parentIds

            // A new folder preselects the parent's participants, and both access levels start at
            // READ_ONLY. The initial ids stay empty.
            if (itemId.isNullOrEmpty()) {
                selectedTeacherIdsLiveData.value = parentIds.teacherIds
                selectedPupilIdsLiveData.value = parentIds.pupilIds
                parentAccessLiveData.value = ParentAccess.READ_ONLY
                // The snapshot is also set, so back from the participants step restores READ_ONLY
                // rather than the field default FULL.
                lastSavedTeacherAccess = TeacherAccess.READ_ONLY
                teacherAccessLiveData.value = lastSavedTeacherAccess
                showProgressLiveData.value = false
                return@launch
            }

            // The same participant-ids use case is called with the edited folder's own id.
            val parentAccessResult = getFoxDriveFolderParticipantIdsUseCase(
                GetFoxDriveFolderParticipantIdsUseCase.Params(
                    itemId
                )
            )
            // On failure the selections are cleared, and the snapshot and initial ids keep their
            // empty defaults.
            if (parentAccessResult is Result.Success.Value) {
                lastSavedSelectedTeacherIds = parentAccessResult.value.teacherIds
                lastSavedSelectedPupilIds = parentAccessResult.value.pupilIds
                initialPupilIds = lastSavedSelectedPupilIds
                initialTeacherIds = lastSavedSelectedTeacherIds
                selectedTeacherIdsLiveData.value = lastSavedSelectedTeacherIds
                selectedPupilIdsLiveData.value = lastSavedSelectedPupilIds
            } else {
                selectedTeacherIdsLiveData.value = listOf()
                selectedPupilIdsLiveData.value = listOf()
            }
            val item = getFoxDriveItemUseCase(GetFoxDriveItemUseCase.Params(itemId))
            if (item is Result.Success.Value) {
                foxDriveItemLiveData.value = item.value
                folderNameLiveData.value = item.value.name
                folderCreatedByIdLiveData.value = item.value.creatorId
                lastSavedShareAccess = item.value.isShared
                // The submission subtype takes priority over the access type. For example, a
                // submission folder with FULL parent access maps to SUBMISSION.
                lastSavedParentAccess = if (item.value.itemSubType == FoxDriveItem.ItemSubType.SUBMISSION_FOLDER) {
                    ParentAccess.SUBMISSION
                } else if (item.value.parentsAccessType == FoxDriveItem.AccessType.FULL) {
                    ParentAccess.FULL
                } else ParentAccess.READ_ONLY
                lastSavedTeacherAccess = if (item.value.teachersAccessType == FoxDriveItem.AccessType.READ_ONLY) {
                    TeacherAccess.READ_ONLY
                } else TeacherAccess.FULL
                parentAccessLiveData.value = lastSavedParentAccess
                teacherAccessLiveData.value = lastSavedTeacherAccess
                shareAccessLiveData.value = lastSavedShareAccess
            } else if (item is Result.Failure) handleError(item)
            showProgressLiveData.value = false
        }

    private fun saveFolder() {
        // An empty id is a new folder, which the save use case knows as a null id.
        val id = idLiveData.value?.takeIf { it.isNotEmpty() }
        val parentId = parentIdLiveData.value?.takeIf { !it.isNullOrEmpty() }
        val name = folderNameLiveData.value ?: ""
        // A rename is tracked only when editing and the name differs from the loaded item's name.
        if (name != foxDriveItemLiveData.value?.name && id != null) trackingClient.trackEvent(
            TrackingEvent.Action.RenameFolderInFoxDrive
        )
        // Reads checked flags rather than the selected ids, so a forced-checked owner is included.
        // Lists that were never computed give empty id lists.
        val pupilIds = pupils.value?.filter { it.checked }?.map { it.person.id } ?: listOf()
        val teacherIds = teachers.value?.filter { it.checked }?.map { (it.person as TeacherToClasses).teacherId } ?: listOf()
        // No pupils means no parent access type is sent. Otherwise READ_ONLY maps to READ_ONLY,
        // and both FULL and SUBMISSION map to FULL.
        val parentAccessType = if (pupilIds.isEmpty()) null else if (parentAccess.value == ParentAccess.READ_ONLY) FoxDriveItem.AccessType.READ_ONLY
        else FoxDriveItem.AccessType.FULL
        val teacherAccessType = if (teacherAccess.value == TeacherAccess.READ_ONLY) FoxDriveItem.AccessType.READ_ONLY
        else FoxDriveItem.AccessType.FULL
        // Submission is sent only when some pupil is checked, since parentAccessType is then
        // non-null.
        val alsoHaveSubmissionFolder = parentAccess.value == ParentAccess.SUBMISSION && parentAccessType != null
        // hasShareLinks below reflects the loaded item, while isSharingAllowed is the current
        // toggle.
        val shared = shareAccess.value ?: false
        val saveParams = SaveFoxDriveFolderUseCase.Params(
            id = id,
            parentItemId = parentId,
            name = name,
            pupilIds = pupilIds,
            teacherIds = teacherIds,
            oldPupilIds = initialPupilIds,
            oldTeacherIds = initialTeacherIds,
            parentAccessType = parentAccessType,
            teacherAccessType = teacherAccessType,
            isSubmission = alsoHaveSubmissionFolder,
            hasShareLinks = foxDriveItemLiveData.value?.isShared == true,
            isSharingAllowed = shared
        )
        showProgressLiveData.value = true
        // The callback receives the Result, and progress is hidden before it is handled.
        saveFoxDriveFolderUseCase(viewModelScope, saveParams) {
            showProgressLiveData.value = false
            if (it is Result.Success) {
                returnBackActionLiveData.value = true
            } else if (it is Result.Failure) {
                // A duplicate name is detected by a substring of the error message. The screen
                // returns to the content step so the name can be changed.
                if (it is Result.Failure.MobileServiceError && it.errorMsg.contains("already_exists")) {
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_folder_already_exists)
                    contentTypeLiveData.value = ContentType.Content
                }
                else handleError(it)
            }
        }
    }

    /**
     * Hides progress, then maps the service error codes 401, 403 and 404 to specific dialogs and
     * every other failure to the generic server error.
     */
    private fun handleError(failure: Result.Failure<*>) {
        showProgressLiveData.value = false
        if (failure is Result.Failure.MobileServiceError) {
            when (failure.errorCode) {
                401 -> showErrorActionLiveData.value = DialogInfo(R.string.error_alert_unauthorized, false)
                403 -> showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_forbidden, false)
                404 -> showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_not_found, false)
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
        else showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
    }

    /**
     * Participants carries the team-class flag for the participants step.
     */
    sealed class ContentType {
        object Content : ContentType()
        data class Participants(val isTeamClass: Boolean) : ContentType()
    }

    /**
     * In saveFolder, SUBMISSION is sent as FULL parent access with isSubmission set.
     */
    enum class ParentAccess {
        READ_ONLY,
        FULL,
        SUBMISSION
    }

    enum class TeacherAccess {
        READ_ONLY,
        FULL
    }

    /**
     * The init block is placed last, so every property initializer has run before onPrepare writes
     * to those LiveData fields.
     */
    init {
        onPrepare(id, parentId)
    }
}
