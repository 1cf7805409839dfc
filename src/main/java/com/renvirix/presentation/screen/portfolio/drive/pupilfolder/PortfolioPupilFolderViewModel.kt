/*
 * Backs one folder screen. openFolder stores folderId, then looks up the pupil's folder above it
 * to decide whether this folder is a top; onRefresh fetches the folder and its entries into
 * currentItem, driveItems and the placeholder. Most user actions only fire one-shot ActionLiveData
 * events that the fragment answers with a dialog or another screen. The confirmed changes then
 * come back through change(), which checks connectivity, sets the busy state, runs the use case,
 * reports failures through handleError and reloads. Two collectors start in init: a later
 * inventory change emits the user info for re-navigation, and a later sort order change reloads
 * the folder from the local copy.
 */
package com.renvirix.presentation.screen.portfolio.drive.pupilfolder

import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.PortfolioRootFolderId
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.data.enums.SortType
import com.renvirix.data.model.foxdrive.FoxDriveFile
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult
import com.renvirix.domain.foxdrive.DeleteFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemFileUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.GetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.RenameFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.SetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.UploadFileToFoxDriveUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.ApprovePortfolioAllFilesUseCase
import com.renvirix.domain.portfolio.ApprovePortfolioFileUseCase
import com.renvirix.domain.portfolio.DeletePortfolioAllFilesUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioParentFolderIdUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.ActionPortfolioFile
import com.renvirix.presentation.model.foxdrive.ActionPortfolioFolderFiles
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.portfolio.PortfolioAttachmentFile
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.presentation.screen.foxdrive.BaseFoxDriveViewModel.EditLinkData
import com.renvirix.presentation.screen.foxdrive.BaseFoxDriveViewModel.EditNoteData
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * View model of a pupil's portfolio folder, seen in the role [userRole]: its items, uploads,
 * renaming, deleting, approving and sorting.
 *
 * One screen shows one folder (the one [openFolder] names); a sub-folder opens a screen of its own
 * ([openFolderAction]), and back leaves the screen ([returnToRootFolder]).
 */
class PortfolioPupilFolderViewModel(
    private val userRole: PortfolioUserInfo.UserRole,
    private val setPortfolioSortingOrderUseCase: SetPortfolioSortingOrderUseCase,
    private val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase,
    private val uploadFileToFoxDriveUseCase: UploadFileToFoxDriveUseCase,
    private val renameFoxDriveItemUseCase: RenameFoxDriveItemUseCase,
    private val getFoxDriveItemFileUseCase: GetFoxDriveItemFileUseCase,
    private val getPortfolioSortingOrderUseCase: GetPortfolioSortingOrderUseCase,
    private val getPortfolioDriveItemsListUseCase: GetPortfolioDriveItemsListUseCase,
    private val getFoxDriveSizeUseCase: GetFoxDriveSizeUseCase,
    private val deleteFoxDriveItemUseCase: DeleteFoxDriveItemUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val approvePortfolioFileUseCase: ApprovePortfolioFileUseCase,
    private val approvePortfolioAllFilesUseCase: ApprovePortfolioAllFilesUseCase,
    private val deletePortfolioAllFilesUseCase: DeletePortfolioAllFilesUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val getPortfolioParentFolderIdUseCase: GetPortfolioParentFolderIdUseCase,
) : BaseSchoolClassViewModel() {

    /** What the list area shows: the hint of an empty folder, and the "All uploads" hint. */
    data class Placeholder(val isListEmpty: Boolean, val isAllUploadsFolder: Boolean)

    /** A sub-folder to create (no [id]) or rename in [parentId]. */
    data class EditSubfolderData(val id: String?, val parentId: String)

    /**
     * The folder last loaded. Actions on "the folder shown" read it and do nothing while it is
     * null.
     */
    private val currentItemLiveData = MutableLiveData<PortfolioDriveItem?>()
    private val driveItemsLiveData = MutableLiveData<List<PortfolioDriveItem>?>()
    private val showPlaceholderLiveData = MutableLiveData<Placeholder?>()
    private val emptyStateLiveData = ActionLiveData<Any?>()
    private val openFileLiveData = ActionLiveData<PortfolioAttachmentFile?>()
    private val fileDownloadedActionLiveData = ActionLiveData<FoxDriveFile?>()
    private val fileNeedApproveLiveData = ActionLiveData<Boolean?>()
    private val showDeleteConfirmationActionLiveData = ActionLiveData<PortfolioDriveItem?>()
    private val showRenameDialogActionLiveData = ActionLiveData<PortfolioDriveItem?>()
    private val navigateToDownloadAllLiveData = ActionLiveData<PortfolioDriveItem?>()
    private val navigateToShareGenerateLinkLiveData = ActionLiveData<PortfolioDriveItem>()
    private val showShareFolderLiveData = ActionLiveData<PortfolioDriveItem?>()
    /**
     * The entry to move, paired with pupilFolderId as the top of the move.
     */
    private val moveItemToAnotherFolderActionLiveData = ActionLiveData<Pair<PortfolioDriveItem, String>>()
    private val showSuccessfulMovingFileBannerLiveData = ActionLiveData<Any>()
    private val showFailureAnotherErrorsLiveData = ActionLiveData<Any>()
    private val editSubfolderActionLiveData = ActionLiveData<EditSubfolderData?>()
    private val editLinkActionLiveData = ActionLiveData<EditLinkData?>()
    private val editNoteActionLiveData = ActionLiveData<EditNoteData?>()
    private val openFolderActionLiveData = ActionLiveData<String?>()
    private val showUploadFilesErrorActionLiveData = ActionLiveData<List<String>?>()
    private val showPopUpWindowActionLiveData = ActionLiveData<Any>()
    private val showAllApproveConfirmationActionLiveData = ActionLiveData<String?>()
    private val showAllDeleteConfirmationActionLiveData = ActionLiveData<String?>()
    private val onFileApprovedLiveData = ActionLiveData<Any?>()
    private val returnToUserNavigationLiveData = ActionLiveData<PortfolioUserInfo>()
    private val returnToRootFolderLiveData = ActionLiveData<Any>()
    private val openImportActionLiveData = ActionLiveData<PortfolioDriveItem>()

    /** The folder shown. */
    val currentItem: LiveData<PortfolioDriveItem?> get() = currentItemLiveData

    /** Its entries, sorted ("All uploads" first, then folders, then files). */
    val driveItems: LiveData<List<PortfolioDriveItem>?> get() = driveItemsLiveData
    val showPlaceholder: LiveData<Placeholder?> get() = showPlaceholderLiveData

    /** There is no folder to show (a child without a portfolio folder). */
    val emptyState: LiveData<Any?> get() = emptyStateLiveData

    /** A file was downloaded to be opened in the preview. */
    val foxDriveItemFileUseCase: LiveData<PortfolioAttachmentFile?> get() = openFileLiveData

    /** A file was downloaded to be saved on the device. */
    val fileDownloadedAction: LiveData<FoxDriveFile?> get() = fileDownloadedActionLiveData

    /** A link or note was saved: true when it went to "All uploads" to be approved. */
    val fileNeedApprove: LiveData<Boolean?> get() = fileNeedApproveLiveData
    val showDeleteConfirmationAction: LiveData<PortfolioDriveItem?> get() = showDeleteConfirmationActionLiveData
    val showRenameDialogAction: LiveData<PortfolioDriveItem?> get() = showRenameDialogActionLiveData
    val navigateToDownloadAll: LiveData<PortfolioDriveItem?> get() = navigateToDownloadAllLiveData
    val navigateToShareGenerateLink: LiveData<PortfolioDriveItem> get() = navigateToShareGenerateLinkLiveData
    val showShareFolder: LiveData<PortfolioDriveItem?> get() = showShareFolderLiveData

    /** An entry to move, with the pupil's folder it may be moved within. */
    val moveItemToAnotherFolderAction: LiveData<Pair<PortfolioDriveItem, String>> get() = moveItemToAnotherFolderActionLiveData
    val showSuccessfulMovingFileBanner: LiveData<Any> get() = showSuccessfulMovingFileBannerLiveData
    val showFailureAnotherErrors: LiveData<Any> get() = showFailureAnotherErrorsLiveData
    val editSubfolderAction: LiveData<EditSubfolderData?> get() = editSubfolderActionLiveData
    val editLinkAction: LiveData<EditLinkData?> get() = editLinkActionLiveData
    val editNoteAction: LiveData<EditNoteData?> get() = editNoteActionLiveData

    /** A sub-folder to open in a screen of its own. */
    val openFolderAction: LiveData<String?> get() = openFolderActionLiveData

    /** Names of the files an upload did not store (taken in the folder). */
    val showUploadFilesErrorAction: LiveData<List<String>?> get() = showUploadFilesErrorActionLiveData
    val showPopUpWindowAction: LiveData<Any> get() = showPopUpWindowActionLiveData

    /** Approve or delete all files of the folder (its name) after asking. */
    val showAllApproveConfirmationAction: LiveData<String?> get() = showAllApproveConfirmationActionLiveData
    val showAllDeleteConfirmationAction: LiveData<String?> get() = showAllDeleteConfirmationActionLiveData
    val onFileApproved: LiveData<Any?> get() = onFileApprovedLiveData

    /** Another class or child was picked: the portfolio of its user info is shown instead. */
    val returnToUserNavigation: LiveData<PortfolioUserInfo> get() = returnToUserNavigationLiveData

    /** Leave this folder's screen. */
    val returnToRootFolder: LiveData<Any> get() = returnToRootFolderLiveData
    val openImportAction: LiveData<PortfolioDriveItem> get() = openImportActionLiveData

    /** The order of the portfolio's lists. */
    val driveSortingOrder: LiveData<SortType?> = getPortfolioSortingOrderUseCase(Any()).asLiveData()

    /** "All uploads" is listed in the same order as the other folders. */
    val allUploadsSortingOrder: LiveData<SortType?> get() = driveSortingOrder

    /**
     * Set by openFolder and null until then. load does nothing without it, and it is cleared when
     * the folder shown is deleted.
     */
    private var folderId: String? = null
    /**
     * Stays null until openFolder decides, so isInRootFolder emits nothing before then.
     */
    private val isInRootFolderFlow = MutableStateFlow<Boolean?>(null)

    /** The pupil's folder the shown folder lies in (the top of a move). */
    private var pupilFolderId: String? = null
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            // drop(1) skips the first emission, so only a later change of the class or child picks
            // the user info to navigate to; a failed lookup emits nothing.
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params()).drop(1).collect {
                val userInfo = getPortfolioUserInfoUseCase(GetPortfolioUserInfoUseCase.Params())
                if (userInfo is Result.Success.Value) returnToUserNavigationLiveData.value = userInfo.value
            }
        }
        viewModelScope.launch {
            // A later sort change reloads without sync, from the local copy; the first emission is
            // skipped.
            getPortfolioSortingOrderUseCase(Any()).drop(1).collect { load(withSync = false) }
        }
    }

    /** Shows folder [id]; without one there is nothing to show. */
    fun openFolder(id: String?) {
        // folderId is set before the null check, so a null id also clears an earlier one and later
        // loads return early.
        folderId = id
        if (id == null) {
            emptyStateLiveData.value = Any()
            isInRootFolderFlow.value = true
            return
        }
        viewModelScope.launch {
            // A failed lookup leaves pupilFolderId null. That makes the folder a top and also
            // makes MOVE_TO do nothing in onItemActionSelected.
            pupilFolderId = (getPortfolioParentFolderIdUseCase(GetPortfolioParentFolderIdUseCase.Params(id))
                    as? Result.Success.Value<PortfolioRootFolderId>)?.value?.rootFolderId
            // The folders above a pupil's folder (the portfolio itself, "All uploads") count as tops too.
            isInRootFolderFlow.value = pupilFolderId == null || pupilFolderId == id
        }
    }

    /** Whether the folder shown is the top the viewer reaches (a parent's: the child's folder). */
    fun isInRootFolder(): Flow<Boolean> = isInRootFolderFlow.filterNotNull()

    override fun onRefresh() {
        super.onRefresh()
        // Syncs with the server only when online; offline it reads what the use cases already
        // hold.
        load(withSync = isInternetAvailable())
    }

    private fun load(withSync: Boolean) {
        val id = folderId ?: return
        // Cancelling the previous load stops an older request from overwriting a newer folder.
        loadJob?.cancel()
        showProgressLiveData.value = true
        loadJob = viewModelScope.launch {
            val folder = getPortfolioDriveItemUseCase(GetPortfolioDriveItemUseCase.Params(withSync, id))
            val items = getPortfolioDriveItemsListUseCase(GetPortfolioDriveItemsListUseCase.Params(withSync, id))
            showProgressLiveData.value = false
            // The folder's failure wins if both failed. Example: the folder succeeds but the
            // entries fail, so handleError gets the entries' failure. A result that is neither a
            // value nor a Failure signals emptyState instead.
            if (folder !is Result.Success.Value || items !is Result.Success.Value) {
                (folder as? Result.Failure ?: items as? Result.Failure)?.let(::handleError)
                    ?: run { emptyStateLiveData.value = Any() }
                return@launch
            }
            currentItemLiveData.value = folder.value
            driveItemsLiveData.value = items.value
            // Example: an empty "All uploads" folder gives Placeholder(true, true).
            showPlaceholderLiveData.value = Placeholder(items.value.isEmpty(), folder.value.isAllUploads)
        }
    }

    fun onBackPressed() {
        returnToRootFolderLiveData.value = Any()
    }

    fun openFolderFromPush(folderId: String) {
        // A push for the folder already shown is ignored; any other folder opens in a new screen.
        if (folderId != this.folderId) openFolderActionLiveData.value = folderId
    }

    /** A folder opens, a note or link opens in its editor, a file is downloaded and previewed. */
    fun onItemClick(item: PortfolioDriveItem) {
        // Folders are checked first, then real files; every other entry, such as a note or link,
        // goes to the EDIT action.
        when {
            item.isFolder -> openFolderActionLiveData.value = item.id
            // The preview is told whether the file lies in "All uploads", based on the folder
            // shown.
            item.isRealFile -> download(item) { path ->
                openFileLiveData.value = PortfolioAttachmentFile(
                    item.id, item.parentItemId, item.name.orEmpty(), path, currentItemLiveData.value?.isAllUploads == true
                )
            }
            else -> onItemActionSelected(item, ActionPortfolioFile.EDIT)
        }
    }

    /** Saves the file on the device; below Android 10 only once storage may be written. */
    fun onSaveItemClicked(item: PortfolioDriveItem, permissionsGranted: Boolean) {
        // Denied permissions end the call without any message.
        if (!permissionsGranted) return
        download(item) { path -> fileDownloadedActionLiveData.value = FoxDriveFile(path, item.name.orEmpty()) }
    }

    private fun download(item: PortfolioDriveItem, done: (String) -> Unit) {
        // Being offline sends the no-internet action before any busy state is set.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            // The drive's download takes the entry converted by asDriveItem. On success, the
            // download is tracked and done gets the file's absolute path.
            val result = getFoxDriveItemFileUseCase(GetFoxDriveItemFileUseCase.Params(item.asDriveItem()))
            setBusy(false)
            if (result is Result.Success.Value) {
                trackingClient.trackEvent(TrackingEvent.Action.DownloadFromFoxDrive)
                done(result.value.absolutePath)
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    /** The drive's form of the entry, for the drive's download. */
    private fun PortfolioDriveItem.asDriveItem() = FoxDriveItem(
        id, parentItemId, pupilId, schoolClassId, name.orEmpty(), fullPath, "", creatorName, size, updatedAt,
        FoxDriveItem.ItemType.get(itemType), FoxDriveItem.ItemSubType.get(itemSubType),
        FoxDriveItem.AccessType.get(accessType.value) ?: FoxDriveItem.AccessType.READ_ONLY, null, null,
        0, 0, 0, hasShareLinks, isSharingAllowed, hasPreview, previewUrl, userRole == PortfolioUserInfo.UserRole.PARENT,
    )

    fun onFabMenuClick() {
        showPopUpWindowActionLiveData.value = Any()
    }

    fun onSortTypeSelected(sortType: SortType) {
        // Only saves the order; the collector in init reloads the folder when the order emits.
        viewModelScope.launch { setPortfolioSortingOrderUseCase(SetPortfolioSortingOrderUseCase.Params(sortType)) }
    }

    fun onAddNoteClicked() {
        val folder = currentItemLiveData.value ?: return
        // Launched because schoolId suspends. The editor opens for a new note under the folder
        // shown, always editable.
        viewModelScope.launch { editNoteActionLiveData.value = EditNoteData(parentId = folder.id, isEdit = true, schoolId = schoolId()) }
    }

    fun onAddLinkClicked() {
        val folder = currentItemLiveData.value ?: return
        viewModelScope.launch { editLinkActionLiveData.value = EditLinkData(parentId = folder.id, isEdit = true, schoolId = schoolId()) }
    }

    /**
     * Null when the user info lookup does not return a value.
     */
    private suspend fun schoolId(): String? =
        (getPortfolioUserInfoUseCase(GetPortfolioUserInfoUseCase.Params()) as? Result.Success.Value<PortfolioUserInfo>)?.value?.schoolId

    fun onAddFolderClicked() {
        val folder = currentItemLiveData.value ?: return
        // A null id tells the editor to create a folder rather than rename one.
        editSubfolderActionLiveData.value = EditSubfolderData(null, folder.id)
    }

    fun openImportClicked() {
        currentItemLiveData.value?.let { openImportActionLiveData.value = it }
    }

    /** Uploads the files into the folder shown, as entries of the folder's pupil. */
    fun onFilesSelected(files: List<AddFileBottomSheetDialog.FileItem>) {
        val folder = currentItemLiveData.value ?: return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        // Every file is uploaded into the folder shown and tagged with that folder's pupilId.
        val params = UploadFileToFoxDriveUseCase.Params(folder.id, files.map { FoxDriveFile(it.path, it.name) }, folder.pupilId)
        uploadFileToFoxDriveUseCase(viewModelScope, params) { result ->
            setBusy(false)
            if (result is Result.Success.Value) {
                trackingClient.trackEvent(TrackingEvent.Action.UploadToFoxDrive)
                // Error results with a null fileName are left out. Example: uploading three files
                // where one Error is named "a.jpg" shows ["a.jpg"].
                val failed = result.value.filterIsInstance<FoxDriveFileUploadResult.Error>().mapNotNull { it.fileName }
                if (failed.isNotEmpty()) showUploadFilesErrorActionLiveData.value = failed
                // The folder reloads even after partial failures, so the stored files appear.
                onRefresh()
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    fun onItemActionSelected(item: PortfolioDriveItem, action: ActionPortfolioFile) {
        when (action) {
            ActionPortfolioFile.APPROVE -> onApproveFile(item)
            ActionPortfolioFile.DELETE -> showDeleteConfirmationActionLiveData.value = item
            ActionPortfolioFile.RENAME -> showRenameDialogActionLiveData.value = item
            ActionPortfolioFile.SHARE -> navigateToShareGenerateLinkLiveData.value = item
            // Does nothing until openFolder has found the pupil's folder.
            ActionPortfolioFile.MOVE_TO -> pupilFolderId?.let { moveItemToAnotherFolderActionLiveData.value = item to it }
            ActionPortfolioFile.EDIT -> {
                // An entry without a parent id cannot be edited, so the call returns.
                val parentId = item.parentItemId ?: return
                // The note and link editors open editable only with FULL access; otherwise the
                // entry only opens for viewing.
                val isEdit = item.accessType == PortfolioDriveItem.AccessType.FULL
                when {
                    item.isFolder -> editSubfolderActionLiveData.value = EditSubfolderData(item.id, parentId)
                    // The subtype is compared with NOTE ignoring case; every other non-folder
                    // entry opens in the link editor.
                    item.itemSubType.equals(FoxDriveItem.ItemSubType.NOTE.value, ignoreCase = true) ->
                        viewModelScope.launch { editNoteActionLiveData.value = EditNoteData(item.id, parentId, isEdit, schoolId()) }
                    else -> viewModelScope.launch { editLinkActionLiveData.value = EditLinkData(item.id, parentId, isEdit, schoolId()) }
                }
            }
        }
    }

    fun onFolderActionSelected(action: ActionPortfolioFolderFiles) {
        val folder = currentItemLiveData.value ?: return
        when (action) {
            // The confirmation shows the folder's name, or the "new uploads" text when it has
            // none.
            ActionPortfolioFolderFiles.APPROVE_ALL -> showAllApproveConfirmationActionLiveData.value = folderName(folder)
            ActionPortfolioFolderFiles.DELETE_ALL -> showAllDeleteConfirmationActionLiveData.value = folderName(folder)
            ActionPortfolioFolderFiles.SHARE_FOLDER -> showShareFolderLiveData.value = folder
            ActionPortfolioFolderFiles.DOWNLOAD_ALL -> navigateToDownloadAllLiveData.value = folder
            ActionPortfolioFolderFiles.DELETE -> showDeleteConfirmationActionLiveData.value = folder
            // Editing the folder itself goes through the entry path, so it needs the folder's own
            // parentItemId.
            ActionPortfolioFolderFiles.EDIT -> onItemActionSelected(folder, ActionPortfolioFile.EDIT)
        }
    }

    private fun folderName(folder: PortfolioDriveItem) = folder.name ?: context.getString(R.string.new_uploads)

    /** Approves an upload of "All uploads": it moves into its pupil's folder. */
    fun onApproveFile(item: PortfolioDriveItem) = change({
        // The class id falls back to an empty string when the entry has none.
        approvePortfolioFileUseCase(ApprovePortfolioFileUseCase.Params(classOf(item), item.id))
    }) { onFileApprovedLiveData.value = Any() }

    fun onApproveAllFiles() {
        val folder = currentItemLiveData.value ?: return
        // No done step; the reload after change shows the result.
        change({ approvePortfolioAllFilesUseCase(ApprovePortfolioAllFilesUseCase.Params(classOf(folder), folder.id)) })
    }

    fun onDeleteAllFiles() {
        val folder = currentItemLiveData.value ?: return
        change({ deletePortfolioAllFilesUseCase(DeletePortfolioAllFilesUseCase.Params(classOf(folder), folder.id)) })
    }

    /** Deletes the entry; deleting the folder shown leaves its screen. */
    fun onDeleteItem(item: PortfolioDriveItem) = change({
        deleteFoxDriveItemUseCase(DeleteFoxDriveItemUseCase.Params(item.id))
    }) {
        trackingClient.trackEvent(
            if (item.isFolder) TrackingEvent.Action.DeleteFolderInFoxDrive else TrackingEvent.Action.DeleteFileInFoxDrive
        )
        // Deleting the folder shown clears folderId, so the reload that change runs afterwards
        // does nothing and the screen is left.
        if (item.id == folderId) {
            folderId = null
            returnToRootFolderLiveData.value = Any()
        }
    }

    /** Renames the entry; a file keeps its extension. */
    fun onRenameItem(item: PortfolioDriveItem, newName: String) {
        val parentId = item.parentItemId ?: return
        val oldName = item.nameWithoutExtension.orEmpty()
        // Blank names and the unchanged stem are ignored. The comparison uses the untrimmed input,
        // which is trimmed only when sent.
        if (newName.isBlank() || newName == oldName) return
        // Example: name "report.pdf" with stem "report" and input " final " gives extension
        // ".pdf", so the new name sent is "final.pdf".
        val extension = item.name.orEmpty().removePrefix(oldName)
        change({ renameFoxDriveItemUseCase(RenameFoxDriveItemUseCase.Params(parentId, item.id, newName.trim() + extension)) })
    }

    private fun classOf(item: PortfolioDriveItem) = item.schoolClassId.orEmpty()

    /** Runs a change on the server, then [done] and a reload; failures show their error. */
    private fun change(call: suspend () -> Result<*>, done: () -> Unit = {}) {
        // Offline, nothing runs and no reload follows.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            val result = call()
            setBusy(false)
            if (result is Result.Failure) {
                handleError(result)
            } else {
                done()
            }
            // The folder reloads after success and after failure alike.
            onRefresh()
        }
    }

    fun setFileNeedApprove(isNeedApprove: Boolean) {
        // Set from outside once a link or note editor reports where the entry went.
        fileNeedApproveLiveData.value = isNeedApprove
    }

    /** The entry moved away: the banner, and the folder without it. */
    fun showSuccessfulMovingFileToFolderBanner() {
        showSuccessfulMovingFileBannerLiveData.value = Any()
        // Reloads so the moved entry disappears from the list.
        onRefresh()
    }

    fun showFailureMovingFileToFolderBanner() {
        showFailureAnotherErrorsLiveData.value = Any()
    }

    /** A folder below a pupil's folder ("/Portfolios/{pupil}/..."), which may be renamed or deleted. */
    fun isSubfolder(fullPath: String?): Boolean =
        fullPath.orEmpty().trim('/').split('/').size > 2

    /**
     * Progress and disableUI always change together.
     */
    private fun setBusy(busy: Boolean) {
        showProgressLiveData.value = busy
        disableUILiveData.value = busy
    }

    private fun handleError(failure: Result.Failure<*>) {
        // Clears the busy state too, because load raises only the progress flag and needs both
        // reset.
        setBusy(false)
        val error = failure as? Result.Failure.MobileServiceError
        // The checks run in order. A failure that is not a MobileServiceError gets the generic
        // message, and a message containing "already_exists" wins over codes 403 and 404. "file
        // too big" is checked only after those codes, and anything left gets the server error.
        showErrorActionLiveData.value = DialogInfo(
            when {
                error == null -> R.string.server_error_message
                error.errorMsg.contains("already_exists", ignoreCase = true) -> R.string.fox_drive_already_exists
                error.errorCode == 403 -> R.string.fox_drive_forbidden
                error.errorCode == 404 -> R.string.fox_drive_not_found
                error.errorMsg.contains("file too big", ignoreCase = true) -> R.string.error_message_file_too_big
                else -> R.string.server_error_message
            }
        )
    }

    companion object {
        val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }
}
