/*
 * Lets the user walk the pupil's folders, starting in the folder that holds the item, and move the
 * item into the folder shown. loadFolder fetches a folder and its entries and only then updates
 * currentItem, isRootFolder and driveItems together. While a load or a move runs, setBusy raises
 * disableUI, and openFolder, onBackPressed and moveToFolder return at once. Outcomes reach the
 * screen as one-shot ActionLiveData signals: a success, a return to the start, or one of four
 * failures.
 */
package com.renvirix.presentation.screen.portfolio.drive.moveto

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.foxdrive.MoveItemToFolderUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model of moving portfolio item [itemId] out of folder [parentFolderId] into another folder
 * of the pupil's portfolio folder [rootFolderId], the top of the walk.
 */
class PortfolioMoveToViewModel(
    private val itemId: String,
    private val parentFolderId: String,
    private val rootFolderId: String?,
    private val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase,
    private val getPortfolioDriveItemsListUseCase: GetPortfolioDriveItemsListUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val moveItemToFolderUseCase: MoveItemToFolderUseCase,
) : BaseSchoolClassViewModel() {

    private val driveItemsLiveData = MutableLiveData<List<PortfolioDriveItem>>()
    private val currentItemLiveData = MutableLiveData<PortfolioDriveItem?>()
    private val isRootFolderLiveData = MutableLiveData<Boolean>()
    /**
     * The signals below are ActionLiveData; the screen reacts to each by leaving or by showing a
     * message.
     */
    private val returnBackActionWithSuccessLiveData = ActionLiveData<Any>()
    private val returnToStartFolderActionLiveData = ActionLiveData<Any>()
    private val failureSameFolderLiveData = ActionLiveData<Any>()
    private val failureSameFileNameLiveData = ActionLiveData<Any>()
    private val failureEditDestinationFolderLiveData = ActionLiveData<Any>()
    private val failureAnotherErrorsLiveData = ActionLiveData<Any>()

    /** Entries of the folder shown now, without the item being moved. */
    val driveItems: LiveData<List<PortfolioDriveItem>>
        get() = driveItemsLiveData

    /** The folder shown now; its name is the screen title. */
    val currentItem: LiveData<PortfolioDriveItem?>
        get() = currentItemLiveData

    /** True while the folder shown is the pupil's folder (or has no parent), so back leaves the screen. */
    val isRootFolder: LiveData<Boolean>
        get() = isRootFolderLiveData

    /**
     * Fires after the server accepted the move.
     */
    val returnBackActionWithSuccess: LiveData<Any>
        get() = returnBackActionWithSuccessLiveData

    /**
     * Fires when back is pressed at the top folder; nothing was moved.
     */
    val returnToStartFolderAction: LiveData<Any>
        get() = returnToStartFolderActionLiveData

    /**
     * The folder shown is the one the item already lies in.
     */
    val failureSameFolder: LiveData<Any>
        get() = failureSameFolderLiveData

    /**
     * The folder shown already holds an entry of that name, either found locally or reported by
     * the server.
     */
    val failureSameFileName: LiveData<Any>
        get() = failureSameFileNameLiveData

    /**
     * No folder is loaded, or the viewer lacks FULL access to it.
     */
    val failureEditDestinationFolder: LiveData<Any>
        get() = failureEditDestinationFolderLiveData

    /**
     * Loading a folder or moving failed for any other reason.
     */
    val failureAnotherErrors: LiveData<Any>
        get() = failureAnotherErrorsLiveData

    private var loadJob: Job? = null

    /** Reloads the folder shown now; the walk starts in the folder that holds the item. */
    override fun onRefresh() {
        super.onRefresh()
        // Before the first load there is no current folder, so the walk starts at parentFolderId;
        // later refreshes reload whatever folder is shown.
        loadFolder(currentItemLiveData.value?.id ?: parentFolderId)
    }

    fun openFolder(id: String) {
        if (disableUILiveData.value == true) return
        loadFolder(id)
    }

    /** Goes up one folder; at the top the screen is left without moving anything. */
    fun onBackPressed() {
        if (disableUILiveData.value == true) return
        val parentId = currentItemLiveData.value?.parentItemId
        // A value other than false, including null before anything loads, counts as the top. A
        // folder without a parent id also leaves the screen instead of loading an empty id.
        if (isRootFolderLiveData.value != false || parentId.isNullOrEmpty()) {
            returnToStartFolderActionLiveData.value = Any()
        } else {
            loadFolder(parentId)
        }
    }

    /**
     * Moves the item into the folder shown now. The source folder itself, folders the viewer may
     * not change and folders already holding an entry of the same name are refused.
     */
    fun moveToFolder() {
        if (disableUILiveData.value == true) return
        val destination = currentItemLiveData.value
        when {
            // The checks run in order: no folder loaded, then the source folder itself, then
            // access rights. Only a FULL-access folder other than the source reaches move.
            destination == null -> failureEditDestinationFolderLiveData.value = Any()
            destination.id == parentFolderId -> failureSameFolderLiveData.value = Any()
            destination.accessType != PortfolioDriveItem.AccessType.FULL ->
                failureEditDestinationFolderLiveData.value = Any()
            else -> move(destination.id)
        }
    }

    private fun move(destinationId: String) {
        // Connectivity is checked before any busy state is set, so being offline leaves the UI
        // enabled.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            // The moved item is read without sync only to learn its name. If that read fails, the
            // name is null and the local check is skipped, leaving the server's answer. Example:
            // moving "Essay.pdf" into a folder listing "essay.pdf" matches ignoring case and is
            // refused before any move call.
            val moved = getPortfolioDriveItemUseCase(GetPortfolioDriveItemUseCase.Params(false, itemId))
            val name = (moved as? Result.Success.Value<PortfolioDriveItem>)?.value?.name
            if (name != null && driveItemsLiveData.value.orEmpty().any { it.name.equals(name, ignoreCase = true) }) {
                setBusy(false)
                failureSameFileNameLiveData.value = Any()
                return@launch
            }
            val result = moveItemToFolderUseCase(
                MoveItemToFolderUseCase.Params(
                    sourceFolderId = parentFolderId,
                    fileId = itemId,
                    destinationFolderId = destinationId,
                )
            )
            setBusy(false)
            // A MobileServiceError whose message contains "already_exists" in any case counts as a
            // name clash, any other Failure is a generic error, and every other result is a
            // success.
            when {
                result is Result.Failure.MobileServiceError &&
                    result.errorMsg.contains("already_exists", ignoreCase = true) ->
                    failureSameFileNameLiveData.value = Any()
                result is Result.Failure -> failureAnotherErrorsLiveData.value = Any()
                else -> returnBackActionWithSuccessLiveData.value = Any()
            }
        }
    }

    private fun loadFolder(id: String) {
        // Cancelling the previous load keeps a slower, older request from overwriting the folder
        // the user navigated to since.
        loadJob?.cancel()
        setBusy(true)
        loadJob = viewModelScope.launch {
            val withSync = isInternetAvailable()
            val folder = getPortfolioDriveItemUseCase(GetPortfolioDriveItemUseCase.Params(withSync, id))
            // The folder is fetched first; if it fails, the entries are not requested and the
            // current state stays as it was.
            if (folder !is Result.Success.Value) {
                setBusy(false)
                failureAnotherErrorsLiveData.value = Any()
                return@launch
            }
            val items = getPortfolioDriveItemsListUseCase(GetPortfolioDriveItemsListUseCase.Params(withSync, id))
            setBusy(false)
            if (items !is Result.Success.Value) {
                failureAnotherErrorsLiveData.value = Any()
                return@launch
            }
            // State changes only after both calls succeed, so currentItem and driveItems always
            // describe the same folder.
            currentItemLiveData.value = folder.value
            // With rootFolderId null, only a folder without a parent counts as the top.
            isRootFolderLiveData.value = folder.value.parentItemId.isNullOrEmpty() || folder.value.id == rootFolderId
            // The moved item is left out, so a folder being moved cannot be opened as its own
            // destination.
            driveItemsLiveData.value = items.value.filter { it.id != itemId }
        }
    }

    /**
     * Progress and disableUI always change together; the guards in the public methods read
     * disableUI.
     */
    private fun setBusy(busy: Boolean) {
        showProgressLiveData.value = busy
        disableUILiveData.value = busy
    }
}
