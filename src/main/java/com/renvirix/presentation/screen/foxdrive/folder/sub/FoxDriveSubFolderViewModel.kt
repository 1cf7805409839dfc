/*
 * Drives one sub-folder screen of a file drive: loading a folder by id fills currentItemLiveData,
 * and several CombinedLiveData values derive the empty state, FAB, header info and menu visibility
 * from it and from the user's role. User actions call use cases and answer through one-shot
 * ActionLiveData events that the screen observes. Refresh, upload, rename and the add actions read
 * the current item, and most of them return early until a folder has loaded, so openFolder has to
 * run first. itemToDownload holds a file across a storage-permission request.
 */
package com.renvirix.presentation.screen.foxdrive.folder.sub

import android.Manifest
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.common.extension.toGigabytes
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.SortType
import com.renvirix.data.model.foxdrive.FoxDriveFile
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult
import com.renvirix.domain.foxdrive.GetFoxDriveItemFileUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.RenameFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.SetFoxDriveSortingOrderUseCase
import com.renvirix.domain.foxdrive.UploadFileToFoxDriveUseCase
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.WebFeature
import com.renvirix.presentation.screen.foxdrive.BaseFoxDriveViewModel
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Collaborators arrive through the constructor; the folder state and the inherited LiveData
 * sources are shared by all actions below.
 */
class FoxDriveSubFolderViewModel(
    private val setFoxDriveSortingOrderUseCase: SetFoxDriveSortingOrderUseCase,
    private val getFoxDriveItemUseCase: GetFoxDriveItemUseCase,
    private val uploadFileToFoxDriveUseCase: UploadFileToFoxDriveUseCase,
    private val renameFoxDriveItemUseCase: RenameFoxDriveItemUseCase,
    private val getFoxDriveItemFileUseCase: GetFoxDriveItemFileUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
) : BaseFoxDriveViewModel() {

    /**
     * Selects which floating action button the screen shows; fabState picks the value from the
     * user's role and the folder's pupilId.
     */
    enum class FabState {
        TEACHER_FAB,
        TEACHER_SUBMISSION_FAB,
        PARENT_FAB,
        NONE
    }

    /**
     * Access level reported through folderItemInfo for the current folder.
     */
    enum class FolderAccess {
        READ,
        READ_EDIT,
        SUBMISSION
    }

    /**
     * Variants of the empty-folder view, split by the user's role and whether the folder holds
     * entries; emptyState picks one.
     */
    enum class EmptyState {
        PARENT_READ,
        PARENT_READ_EDIT,
        TEACHER_READ,
        TEACHER_READ_EDIT,
        TEACHER_SUBMISSION
    }

    /**
     * Carries the organization types next to the chosen state, so the view can word its empty
     * message per organization.
     */
    data class EmptyStateInfo(
        val employeesType: OrganizationEmployeesType?,
        val participantsType: OrganizationParticipantsType?,
        val state: EmptyState,
    )

    /**
     * Header data for the current folder, built by folderInfo.
     */
    data class FolderInfo(
        val name: String,
        val numberOfParticipants: Int,
        val enabledSeeParticipants: Boolean
    )

    /**
     * Access level plus whether the folder is shared with at least one participant
     * (numberOfParticipantsShared > 0).
     */
    data class ItemInfo(
        val access: FolderAccess,
        val isShared: Boolean
    )

    /**
     * openDetails carries saveItem's isSavingToOpen flag: true when the download came from a plain
     * item click, false when it came from an explicit save.
     */
    data class DownloadedFileInfo(
        val name: String,
        val path: String,
        val openDetails: Boolean = false,
    )

    /**
     * Set only by loadFolder after a successful fetch, so a failed load leaves the previous folder
     * in place.
     */
    private val currentItemLiveData = MutableLiveData<FoxDriveItem>()
    val currentItem: LiveData<FoxDriveItem> get() = currentItemLiveData

    /**
     * Fired by onBackPressed when the current folder has no parent id.
     */
    private val returnToMainFolderActionLiveData = ActionLiveData<Any?>()
    val returnToMainFolderAction: LiveData<Any?> get() = returnToMainFolderActionLiveData

    val featureOnlyForWebAction: LiveData<WebFeature?> get() = featureOnlyForWebLiveData

    /**
     * The sources are read back by position, so the order of the constructor arguments must match
     * indexes 0 to 3. Trace: parent user with 3 entries gives PARENT_READ_EDIT; teacher with
     * pupilId "" and 0 entries gives TEACHER_READ; pupilId null and 0 entries gives
     * TEACHER_SUBMISSION; pupilId non-empty gives null.
     */
    val emptyState: LiveData<EmptyStateInfo?> = CombinedLiveData(
        currentItemLiveData,
        isParent(),
        getEmployeesType(),
        getParticipantsType()
    ) { values ->
        val item = values[0] as FoxDriveItem?
        val isParent = values[1] as Boolean?
        val type = values[2] as OrganizationEmployeesType?
        val participantsType = values[3] as OrganizationParticipantsType?
        item?.countEntriesInside ?: return@CombinedLiveData null
        // An item or entry count that is null has already returned null, so each branch below can
        // compare the count directly.
        when {
            isParent == true -> EmptyStateInfo(
                type,
                participantsType,
                EmptyState.PARENT_READ_EDIT.takeIf { item.countEntriesInside > 0 } ?: EmptyState.PARENT_READ
            )
            // True only when pupilId is non-null and empty; a null pupilId makes the left side
            // null, so this branch is skipped.
            item.pupilId?.isNotEmpty() == false -> EmptyStateInfo(
                type,
                participantsType,
                EmptyState.TEACHER_READ_EDIT.takeIf { item.countEntriesInside > 0 } ?: EmptyState.TEACHER_READ
            )
            // From here on the user is not a parent and pupilId is not empty, so a folder with
            // entries needs no empty view.
            item.countEntriesInside > 0 -> null
            item.pupilId?.isNotEmpty() == true -> null
            else -> EmptyStateInfo(type, participantsType, EmptyState.TEACHER_SUBMISSION)
        }
    }

    /**
     * Shows the more-actions menu only for a loaded folder that has entries and a non-empty item
     * list. Example: teacher, countEntriesInside 2, list of 2 gives true; the same folder with an
     * empty list gives false.
     */
    val isMoreVisible: LiveData<Boolean> = CombinedLiveData(
        currentItemLiveData,
        driveItems,
        isParent()
    ) { values ->
        val item = values[0] as FoxDriveItem?
        val items = values[1] as List<*>?
        val isParent = values[2] as Boolean?
        when {
            item == null || items == null -> false
            // This is the item's own isParent flag, separate from the user-role source isParent().
            item.isParent -> false
            item.countEntriesInside == 0 -> false
            isParent == true -> items.isNotEmpty()
            items.isEmpty() -> false
            else -> true
        }
    }



    /**
     * Branch order matters: the role check comes before the pupilId checks, so a parent always
     * gets PARENT_FAB. A teacher whose folder has a null pupilId falls through to NONE.
     */
    val fabState: LiveData<FabState?> = CombinedLiveData(
        currentItemLiveData,
        isParent()
    ) { values ->
        val item = values[0] as FoxDriveItem?
        val isParent = values[1] as Boolean?
        when {
            item == null -> null
            isParent == true -> FabState.PARENT_FAB
            item.pupilId?.isNotEmpty() == false -> FabState.TEACHER_FAB
            item.pupilId?.isNotEmpty() == true -> FabState.TEACHER_SUBMISSION_FAB
            else -> FabState.NONE
        }
    }

    /**
     * Parents get no header. A root folder gets a blank header, and other folders enable the
     * participants view when the name or pupilId is empty. Example: name "Math" with a null
     * pupilId gives FolderInfo("Math", n, true).
     */
    val folderInfo: LiveData<FolderInfo?> = CombinedLiveData(
        currentItemLiveData,
        isParent()
    ) { values ->
        val currentItem = values[0] as FoxDriveItem?
        val isParent = values[1] as Boolean?
        when {
            currentItem == null || isParent == true -> null
            currentItem.isRoot -> FolderInfo("", 0, false)
            else -> FolderInfo(
                currentItem.name.orEmpty(),
                currentItem.numberOfParticipants,
                currentItem.name.isNullOrEmpty() || currentItem.pupilId.isNullOrEmpty()
            )
        }
    }

    /**
     * Returns null for parents and for folders that are neither flagged isParent nor open for
     * pupil uploads.
     */
    val folderItemInfo: LiveData<ItemInfo?> = CombinedLiveData(
        currentItemLiveData,
        isParent()
    ) { values ->
        val currentItem = values[0] as FoxDriveItem?
        val isParent = values[1] as Boolean?
        when {
            currentItem == null || isParent == true -> null
            else -> {
                val access = when {
                    // isParent takes precedence, so a folder with both flags set reports READ, not
                    // SUBMISSION.
                    currentItem.isParent -> FolderAccess.READ
                    currentItem.allowUploadForPupil -> FolderAccess.SUBMISSION
                    else -> null
                }
                access?.run { ItemInfo(this, currentItem.numberOfParticipantsShared > 0) }
            }
        }
    }

    /**
     * These are getters, so they read the backing fields declared further down only when accessed;
     * plain initializers would capture those fields before they are set.
     */
    val showUploadFilesErrorAction: LiveData<List<String>?> get() = showUploadFilesErrorActionLiveData
    val requestPermissionsAction: LiveData<Int?> get() = requestPermissionsActionLiveData
    val fileDownloadedAction: LiveData<DownloadedFileInfo?> get() = fileDownloadedActionLiveData
    val openFolderParticipantsAction: LiveData<String?> get() = openFolderParticipantsActionLiveData
    val showPopUpWindowAction: LiveData<Any?> get() = showPopUpWindowActionLiveData
    val showUpsellingPopUp: LiveData<Any?> get() = showUpsellingPopUpActionLiveData
    val showContactAdminPopUp: LiveData<Any?> get() = showContactAdminPopUpActionLiveData
    val openWebPriceCalculator: LiveData<Pair<String, Boolean>?> get() = openWebPriceCalculatorActionLiveData
    val showMoreActionsAction: LiveData<Pair<FoxDriveItem, Boolean>?> get() = showMoreActionsActionLiveData
    val showMoreItemActionsAction: LiveData<FoxDriveItem?> get() = showMoreItemActionsActionLiveData
    val showSuccessfulMovingFileBanner: LiveData<Any?> get() = showSuccessfulMovingFileBannerLiveData
    val showFailureAnotherErrors: LiveData<Any?> get() = showFailureAnotherErrorsLiveData
    val openImportAction: LiveData<FoxDriveItem?> get() = openImportActionLiveData

    /**
     * Remembers the file whose save waits on a storage-permission answer; onSaveItemClicked sets
     * it and onRequestPermissionsResult reads it, and nothing clears it.
     */
    private var itemToDownload: FoxDriveItem? = null
    private val showUploadFilesErrorActionLiveData = ActionLiveData<List<String>?>()
    private val requestPermissionsActionLiveData = ActionLiveData<Int?>()
    private val fileDownloadedActionLiveData = ActionLiveData<DownloadedFileInfo?>()
    private val openFolderParticipantsActionLiveData = ActionLiveData<String?>()
    private val showPopUpWindowActionLiveData = ActionLiveData<Any?>()
    private val showUpsellingPopUpActionLiveData = ActionLiveData<Any?>()
    private val showContactAdminPopUpActionLiveData = ActionLiveData<Any?>()
    private val openWebPriceCalculatorActionLiveData = ActionLiveData<Pair<String, Boolean>?>()
    private val showMoreActionsActionLiveData = ActionLiveData<Pair<FoxDriveItem, Boolean>?>()
    private val showMoreItemActionsActionLiveData = ActionLiveData<FoxDriveItem?>()
    private val showSuccessfulMovingFileBannerLiveData = ActionLiveData<Any?>()
    private val showFailureAnotherErrorsLiveData = ActionLiveData<Any?>()
    private val openImportActionLiveData = ActionLiveData<FoxDriveItem?>()


    /**
     * combine emits only after both the size flow and the plan flow have produced a value, and
     * then again on each later change. The flag is true for MAX or DEMO plans.
     */
    val storageSize: LiveData<StorageSize?> =
        sizeLiveData
            .combine(schoolPlanLiveData) { size, purchasedFeatureType ->
                StorageSize(
                    size.used.toGigabytes(),
                    size.max.toGigabytes(),
                    when (purchasedFeatureType) {
                        PurchasedFeatureType.MAX, PurchasedFeatureType.DEMO -> true
                        else -> false
                    }
                )
            }.asLiveData()

    /**
     * Reloads the current folder with refresh = true, which shows progress and requests a sync,
     * and only after that loads the drive size. It does nothing without a current item id, and a
     * failed size call is dropped by getValueOrNull.
     */
    override fun onRefresh() {
        viewModelScope.launch {
            val currentItem = currentItemLiveData.value ?: return@launch
            val itemId = currentItem.id ?: return@launch
            loadFolder(itemId, refresh = true)
            getFoxDriveSizeUseCase
                .invoke(GetFoxDriveSizeUseCase.Params())
                .getValueOrNull()
                ?.let { sizeLiveData.emit(it) }
        }
    }

    fun refreshAfterCheckInternetStatus() {
        if (!isInternetAvailable()) {
            // Without a connection it emits the no-internet event and clears progress instead of
            // refreshing.
            getShowNoInternetConnectionActionLiveData().value = Any()
            getShowProgressLiveData().value = false
        } else {
            onRefresh()
        }
    }

    /**
     * Refreshes after a move so the moved file appears in, or leaves, the list.
     */
    fun showSuccessfulMovingFileToFolderBanner() {
        showSuccessfulMovingFileBannerLiveData.value = Any()
        onRefresh()
    }

    fun showFailureMovingFileToFolderBanner(){
        showFailureAnotherErrorsLiveData.value = Any()
    }

    fun onSortingOrderChange(sortType: SortType) {
        // Runs on the IO dispatcher, so the trigger below uses postValue rather than setting value
        // from a background thread.
        viewModelScope.launch(Dispatchers.IO) {
            setFoxDriveSortingOrderUseCase.invoke(SetFoxDriveSortingOrderUseCase.Params(sortType))

            val currentItem = currentItemLiveData.value ?: return@launch
            // Re-triggers the item list for the current folder with both flags false once the new
            // order is stored.
            triggerLiveData.postValue(TriggerItems(false, false, currentItem.id))
        }
    }

    /**
     * Folders navigate, links and notes open their editors, and other files download and then
     * open. LINK and NOTE items are expected to have a non-null parentItemId.
     */
    fun onItemClicked(item: FoxDriveItem) {
        when (item.itemType) {
            FoxDriveItem.ItemType.FOLDER -> openFolder(item.id)
            FoxDriveItem.ItemType.FILE -> {
                when (item.itemSubType) {
                    FoxDriveItem.ItemSubType.LINK -> {
                        editLinkActionLiveData.value = EditLinkData(item.id, item.parentItemId!!, schoolId = schoolIdLiveData.value)
                    }

                    FoxDriveItem.ItemSubType.NOTE -> {
                        editNoteActionLiveData.value = EditNoteData(item.id, item.parentItemId!!, schoolId = schoolIdLiveData.value)
                    }

                    else -> {
                        saveItem(item, isSavingToOpen = true)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Empty or null ids are ignored. nonback is false only for back navigation, which changes the
     * progress and sync behaviour in loadFolder.
     */
    fun openFolder(id: String?, nonback: Boolean = true) {
        if (id.isNullOrEmpty()) return

        viewModelScope.launch {
            loadFolder(id, nonback)
        }
    }

    /**
     * With no parent id the screen goes back to the main folder; otherwise the parent loads
     * without progress or sync.
     */
    override fun onBackPressed() {
        val parentItemId = currentItemLiveData.value?.parentItemId
        if (parentItemId == null) {
            returnToMainFolderActionLiveData.value = Any()
        } else {
            openFolder(parentItemId, nonback = false)
        }
    }

    fun onMoreItemActionsClicked(item: FoxDriveItem) {
        showMoreItemActionsActionLiveData.value = item
    }

    fun onMoreActionsClicked() {
        // The flag is true unless the list is known to be empty: a null list gives true, an empty
        // list gives false and a list of 3 gives true.
        currentItemLiveData.value?.let { showMoreActionsActionLiveData.value = it to (driveItems.value?.isEmpty() != true)}
    }

    /**
     * Needs a loaded folder with an id. The pupilId is sent only when the folder's isParent flag
     * is set, so uploads into other folders carry none.
     */
    fun onFilesUpload(files: List<AddFileBottomSheetDialog.FileItem>) {
        val parent = currentItemLiveData.value ?: return
        val currentItemId = currentItemLiveData.value?.id ?: return
        // UI is disabled and progress shown before the upload starts; the result callback below
        // runs once the use case finishes in viewModelScope.
        getDisableUILiveData().value = true
        getShowProgressLiveData().value = true
        val params = UploadFileToFoxDriveUseCase.Params(
            currentItemId,
            files.map { FoxDriveFile(it.path, it.name) },
            if (parent.isParent) parent.pupilId else null
        )

        uploadFileToFoxDriveUseCase.invoke(
            viewModelScope,
            params,
        ) { result ->
            if (result is Result.Success) {
                getTrackingClient().trackEvent(TrackingEvent.Action.UploadToFoxDrive)
                onRefresh()
                // A successful call can still hold failed files; their names, with null names
                // dropped, go to the error event.
                val errors = result.value.filterIsInstance<FoxDriveFileUploadResult.Error>()
                if (errors.isNotEmpty()) {
                    showUploadFilesErrorActionLiveData.value = errors.mapNotNull { it.fileName }
                }
            } else if (result is Result.Failure) {
                // A 400 refreshes and then picks a message by substring. A 400 matching none of
                // the three texts shows no dialog, only the refresh.
                if (result is Result.Failure.MobileServiceError && result.errorCode == 400) {
                    onRefresh()
                    when {
                        result.errorMsg.contains("foxdrive_full", ignoreCase = true) -> {
                            // A full drive tells parents to wait, while other users get the
                            // upselling pop-up.
                            if (isParent().value == true) {
                                getShowErrorActionLiveData().value = DialogInfo(R.string.fox_drive_error_full_parent)
                            } else {
                                showUpsellingPopUpActionLiveData.value = Any()
                            }
                        }

                        result.errorMsg.contains("already_exists", ignoreCase = true) -> {
                            getShowErrorActionLiveData().value = DialogInfo(R.string.file_already_exists)
                        }

                        result.errorMsg.contains("file too big", ignoreCase = true) -> {
                            getShowErrorActionLiveData().value = DialogInfo(R.string.error_message_file_too_big)
                        }
                    }
                } else {
                    handleError(result)
                }
            }
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the download request code is handled, and only the first grant result is checked.
        if (requestCode == REQUEST_STORAGE_FOR_DOWNLOAD) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                itemToDownload?.let {
                    // After a grant, the remembered file is saved, not opened (isSavingToOpen =
                    // false).
                    saveItem(it, false)
                }
            }
        }
    }

    /**
     * Without permission it stores the item and asks the screen to request permissions, and the
     * download resumes in onRequestPermissionsResult.
     */
    fun onSaveItemClicked(item: FoxDriveItem, permissionsGranted: Boolean) {
        if (permissionsGranted) {
            saveItem(item, false)
        } else {
            itemToDownload = item
            requestPermissionsActionLiveData.value = REQUEST_STORAGE_FOR_DOWNLOAD
        }
    }

    /**
     * Skips unchanged names and items without a parent. The original extension is re-appended, so
     * with extensionWithDot ".pdf" a new name "final" is sent as "final.pdf".
     */
    fun onItemNameChange(item: FoxDriveItem, newName: String) {
        if (item.nameWithoutExtension == newName) return
        if (item.parentItemId.isNullOrEmpty()) return
        if (!isInternetAvailable()) {
            getShowNoInternetConnectionActionLiveData().value = Any()
            return
        }
        viewModelScope.launch {
            getShowProgressLiveData().value = true
            getDisableUILiveData().value = true
            val result =
                renameFoxDriveItemUseCase.invoke(
                    RenameFoxDriveItemUseCase.Params(
                        parentId = item.parentItemId!!,
                        itemId = item.id,
                        newName = newName + item.extensionWithDot
                    )
                )
            when (result) {
                is Result.Success -> {
                    if (item.isFolder) {
                        getTrackingClient().trackEvent(TrackingEvent.Action.RenameFolderInFoxDrive)
                    } else {
                        getTrackingClient().trackEvent(TrackingEvent.Action.RenameFileInFoxDrive)
                    }
                    onRefresh()
                }

                is Result.Failure -> {
                    // 400 is shown as a name clash and 404 as a missing item; both refresh so the
                    // list matches the server again.
                    if (result is Result.Failure.MobileServiceError && result.errorCode == 400) {
                        getShowErrorActionLiveData().value = DialogInfo(R.string.fox_drive_already_exists)
                        onRefresh()
                    } else if (result is Result.Failure.MobileServiceError && result.errorCode == 404) {
                        getShowErrorActionLiveData().value = DialogInfo(R.string.fox_drive_not_found)
                        onRefresh()
                    } else {
                        handleError(result)
                    }
                }
            }
        }
    }

    override fun onAddFolderClicked() {
        // parentId may be null when no folder is loaded; the editor receives it as is.
        editFolderActionLiveData.value = EditFolderData(parentId = currentItemLiveData.value?.id)
    }

    fun onAddLinkClicked() {
        val parentItemId = currentItemLiveData.value?.id

        if (parentItemId.isNullOrEmpty()) return

        // Creating a new link opens the editor with isEdit = true and no item id, unlike the click
        // path, which passes the existing item id.
        editLinkActionLiveData.value = EditLinkData(
            parentId = parentItemId,
            isEdit = true,
            schoolId = schoolIdLiveData.value
        )
    }

    fun onAddNoteClicked() {
        val parentItemId = currentItemLiveData.value?.id

        if (parentItemId.isNullOrEmpty()) return

        // Same as onAddLinkClicked but for notes; a missing folder id stops before any event
        // fires.
        editNoteActionLiveData.value = EditNoteData(
            parentId = parentItemId,
            isEdit = true,
            schoolId = schoolIdLiveData.value
        )
    }

    fun openImportClicked() {
        // May emit null when no folder has loaded yet.
        openImportActionLiveData.value = currentItem.value;
    }


    /**
     * Checks connectivity first. Progress and UI lock are reset here only on success; failures
     * hand off to the 404 dialog or handleError.
     */
    private fun saveItem(item: FoxDriveItem, isSavingToOpen: Boolean) {
        if (!isInternetAvailable()) {
            getShowNoInternetConnectionActionLiveData().value = Any()
            return
        }
        viewModelScope.launch {
            getShowProgressLiveData().value = true
            getDisableUILiveData().value = true
            val result = getFoxDriveItemFileUseCase.invoke(GetFoxDriveItemFileUseCase.Params(item))
            when (result) {
                is Result.Success -> {
                    getTrackingClient().trackEvent(TrackingEvent.Action.DownloadFromFoxDrive)
                    getShowProgressLiveData().value = false
                    getDisableUILiveData().value = false
                    // The file's absolute local path goes to the screen together with the
                    // open-or-save flag.
                    fileDownloadedActionLiveData.value = DownloadedFileInfo(item.name, result.value.absolutePath, isSavingToOpen)
                }

                is Result.Failure.MobileServiceError -> {
                    // 404 means the file is gone remotely, so the list is refreshed after the
                    // dialog.
                    if (result.errorCode == 404) {
                        getShowErrorActionLiveData().value = DialogInfo(R.string.fox_drive_not_found)
                        onRefresh()
                    } else {
                        handleError(result)
                    }
                }

                is Result.Failure -> handleError(result)
            }
        }
    }

    /**
     * Sends the trigger before fetching, so the item list reloads alongside the folder fetch.
     * openFolder passes (true, false): no progress, no sync. onRefresh passes (true, true):
     * progress and sync. onBackPressed passes (false, false).
     */
    private suspend fun loadFolder(id: String, nonback: Boolean = true, refresh: Boolean = false) {
        getShowProgressLiveData().value = nonback && refresh
        triggerLiveData.value = TriggerItems(nonback, nonback, id)

        val params = GetFoxDriveItemUseCase.Params(id, withSync = nonback && refresh)
        val result = getFoxDriveItemUseCase.invoke(params)

        if (result is Result.Success) {
            // A failure is not reported here, and currentItemLiveData keeps its old folder.
            currentItemLiveData.value = result.value
        }
    }

    /**
     * A 400 on delete is shown as not allowed and refreshes the list; other failures go to the
     * generic handler.
     */
    override fun handleDeleteError(failure: Result.Failure<*>) {
        when (failure) {
            is Result.Failure.MobileServiceError -> {
                when (failure.errorCode) {
                    400 -> {
                        getShowErrorActionLiveData().value = DialogInfo(R.string.fox_drive_not_allowed_to_delete)
                        onRefresh()
                    }
                    else -> {
                        handleError(failure)
                    }
                }
            }

            else -> handleError(failure)
        }
    }

    fun onToolbarClicked() {
        // Emits the current folder id, or null when none has loaded.
        openFolderParticipantsActionLiveData.value = currentItemLiveData.value?.id
    }

    fun onFabMenuClick() {
        showPopUpWindowActionLiveData.value = Any()
    }

    /**
     * A missing school id falls back to an empty one. Admins open the price calculator with the
     * school id and their holder flag, other users get the contact-admin pop-up, and failures are
     * ignored.
     */
    fun onMoreInfosClicked() {
        val schoolId = schoolIdLiveData.value ?: ""
        getUserRolesForSchoolUseCase.invoke(viewModelScope, GetUserRolesForSchoolUseCase.Params(schoolId)) { result ->
            when (result) {
                is Result.Success -> {
                    if (result.value.isAdmin) {
                        openWebPriceCalculatorActionLiveData.value = schoolId to result.value.isSchoolHolder
                    } else {
                        showContactAdminPopUpActionLiveData.value = Any()
                    }
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to tell this screen's storage request apart from
         * others.
         */
        const val REQUEST_STORAGE_FOR_DOWNLOAD = 111
        val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }
}
