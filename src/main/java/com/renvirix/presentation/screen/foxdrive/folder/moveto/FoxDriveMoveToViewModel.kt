package com.renvirix.presentation.screen.foxdrive.folder.moveto

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.foxdrive.GetFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.MoveItemToFolderUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * View model of moving drive item [itemId] out of folder [folderId] into another folder. The user
 * starts in [folderId] and walks the folders of the class drive ([openFolder], [onBackPressed]);
 * [moveToFolder] moves the item into the folder shown. A move into the same folder, into a
 * folder that already holds an entry of that name, or into a folder the user may not change is
 * refused on the screen; any other failure ends the screen ([failureAnotherErrors]).
 */
class FoxDriveMoveToViewModel(
    private val itemId: String,
    private val folderId: String,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
    private val moveItemToFolderUseCase: MoveItemToFolderUseCase,
) : BaseSchoolClassViewModel() {

    private val getFoxDriveItemUseCase: GetFoxDriveItemUseCase by inject()

    private val driveItemsLiveData = MutableLiveData<List<FoxDriveItem>>()
    private val folderInfoLiveData = MutableLiveData<FoxDriveItem?>()
    private val isRootFolderLiveData = MutableLiveData<Boolean>()
    private val returnBackActionWithSuccessLiveData = ActionLiveData<Any>()
    private val returnToStartFolderActionLiveData = ActionLiveData<Any>()
    private val failureSameFolderLiveData = ActionLiveData<Any>()
    private val failureSameFileNameLiveData = ActionLiveData<Any>()
    private val failureEditDestinationFolderLiveData = ActionLiveData<Any>()
    private val failureAnotherErrorsLiveData = ActionLiveData<Any>()

    /** The entries of the folder shown (the moved item left out). */
    val driveItems: LiveData<List<FoxDriveItem>>
        get() = driveItemsLiveData

    /** The folder shown; null at the top of the drive. */
    val folderInfo: LiveData<FoxDriveItem?>
        get() = folderInfoLiveData

    /** Whether the top of the drive is shown (it holds folders only, nothing can go there). */
    val isRootFolder: LiveData<Boolean>
        get() = isRootFolderLiveData

    /** The item was moved. */
    val returnBackActionWithSuccess: LiveData<Any>
        get() = returnBackActionWithSuccessLiveData

    /** Back from the top of the drive: the screen is left without moving anything. */
    val returnToStartFolderAction: LiveData<Any>
        get() = returnToStartFolderActionLiveData

    val failureSameFolder: LiveData<Any>
        get() = failureSameFolderLiveData

    val failureSameFileName: LiveData<Any>
        get() = failureSameFileNameLiveData

    val failureEditDestinationFolder: LiveData<Any>
        get() = failureEditDestinationFolderLiveData

    val failureAnotherErrors: LiveData<Any>
        get() = failureAnotherErrorsLiveData

    /** The id of the folder shown; null at the top of the drive. */
    private var currentFolderId: String? = folderId.takeIf { it.isNotEmpty() }

    /** The moved item, read once. */
    private var movedItem: FoxDriveItem? = null

    private var loadJob: Job? = null

    /** Reloads the folder shown. */
    override fun onRefresh() {
        super.onRefresh()
        loadFolder(currentFolderId)
    }

    /** Opens sub-folder [id] of the folder shown. */
    fun openFolder(id: String) {
        if (disableUILiveData.value == true) return
        loadFolder(id)
    }

    /** Back: up to the parent folder; from the top of the drive the screen is left. */
    fun onBackPressed() {
        if (disableUILiveData.value == true) return
        if (currentFolderId == null) {
            returnToStartFolderActionLiveData.value = Any()
        } else {
            loadFolder(folderInfoLiveData.value?.parentItemId?.takeIf { it.isNotEmpty() })
        }
    }

    /** Moves the item into the folder shown. */
    fun moveToFolder() {
        if (disableUILiveData.value == true) return
        val destination = folderInfoLiveData.value
        val destinationId = currentFolderId
        when {
            destinationId == null || destination == null ->
                failureEditDestinationFolderLiveData.value = Any()
            destinationId == folderId -> failureSameFolderLiveData.value = Any()
            destination.accessType != FoxDriveItem.AccessType.FULL ->
                failureEditDestinationFolderLiveData.value = Any()
            else -> move(destinationId)
        }
    }

    private fun move(destinationId: String) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        setBusy(true)
        viewModelScope.launch {
            val name = movedItemName()
            if (name != null && driveItemsLiveData.value.orEmpty().any { it.name.equals(name, ignoreCase = true) }) {
                setBusy(false)
                failureSameFileNameLiveData.value = Any()
                return@launch
            }
            val result = moveItemToFolderUseCase(
                MoveItemToFolderUseCase.Params(
                    sourceFolderId = folderId,
                    fileId = itemId,
                    destinationFolderId = destinationId,
                )
            )
            setBusy(false)
            when {
                result is Result.Failure.MobileServiceError &&
                    result.errorMsg.contains("already_exists", ignoreCase = true) ->
                    failureSameFileNameLiveData.value = Any()
                result is Result.Failure -> failureAnotherErrorsLiveData.value = Any()
                else -> returnBackActionWithSuccessLiveData.value = Any()
            }
        }
    }

    private suspend fun movedItemName(): String? {
        movedItem?.let { return it.name }
        val result = getFoxDriveItemUseCase(GetFoxDriveItemUseCase.Params(itemId))
        return (result as? Result.Success.Value)?.value?.also { movedItem = it }?.name
    }

    private fun loadFolder(id: String?) {
        loadJob?.cancel()
        setBusy(true)
        loadJob = viewModelScope.launch {
            val withSync = isInternetAvailable()
            val folder = if (id == null) {
                null
            } else {
                when (val result = getFoxDriveItemUseCase(GetFoxDriveItemUseCase.Params(id, withSync))) {
                    is Result.Success.Value -> result.value
                    else -> {
                        setBusy(false)
                        failureAnotherErrorsLiveData.value = Any()
                        return@launch
                    }
                }
            }
            val items = getFoxDriveItemsListUseCase(GetFoxDriveItemsListUseCase.Params(withSync, id))
            setBusy(false)
            if (items !is Result.Success.Value) {
                failureAnotherErrorsLiveData.value = Any()
                return@launch
            }
            currentFolderId = id
            folderInfoLiveData.value = folder
            isRootFolderLiveData.value = id == null
            driveItemsLiveData.value = items.value.filter { it.id != itemId }
        }
    }

    private fun setBusy(busy: Boolean) {
        showProgressLiveData.value = busy
        disableUILiveData.value = busy
    }
}
