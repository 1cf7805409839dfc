/*
 * A shared base view model for screens that list a class drive's items. Posting a TriggerItems to
 * triggerLiveData starts a load: driveItems switch-maps each trigger to a new load through
 * driveItemsLoader, and showPlaceholder follows whether the result is empty. On construction, two
 * coroutines start. One follows the inventory for the plan and school id, and the other fetches
 * the drive size once. Menu picks become events on ActionLiveData fields that the screen observes.
 * A delete runs the use case and then either goes back or calls the inherited onRefresh.
 */
package com.renvirix.presentation.screen.foxdrive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.renvirix.R
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.SortType
import com.renvirix.data.model.foxdrive.FoxDriveSize
import com.renvirix.domain.foxdrive.DeleteFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSortingOrderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.foxdrive.Action
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.WebFeature
import com.renvirix.tracking.TrackingEvent

import java.io.IOException

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseFoxDriveViewModel : BaseSchoolClassViewModel(), KoinComponent {

    /**
     * Each use case is resolved through Koin's lazy inject, so it is only looked up on first
     * access.
     */
    private val getFoxDriveSortingOrderUseCase by inject<GetFoxDriveSortingOrderUseCase>()
    internal val getFoxDriveItemsListUseCase by inject<GetFoxDriveItemsListUseCase>()
    protected val getFoxDriveSizeUseCase by inject<GetFoxDriveSizeUseCase>()
    protected val deleteFoxDriveItemUseCase by inject<DeleteFoxDriveItemUseCase>()
    private val currentInventoryFlowUseCase by inject<CurrentInventoryFlowUseCase>()

    /**
     * These are protected so that subclasses can post to them; the screen only sees the read-only
     * LiveData views declared below.
     */
    protected val featureOnlyForWebLiveData = ActionLiveData<WebFeature>()
    protected val triggerLiveData = MutableLiveData<TriggerItems>()
    protected val editFolderActionLiveData = ActionLiveData<EditFolderData>()
    protected val editLinkActionLiveData = ActionLiveData<EditLinkData>()
    protected val editNoteActionLiveData = ActionLiveData<EditNoteData>()
    protected val showDeleteConfirmationActionLiveData = ActionLiveData<FoxDriveItem>()
    protected val showRenameDialogActionLiveData = ActionLiveData<FoxDriveItem>()

    /**
     * Starts at BASIC and keeps its last plan whenever an inventory update carries no value.
     */
    protected val schoolPlanLiveData = MutableStateFlow(PurchasedFeatureType.BASIC)
    protected val schoolIdLiveData = MutableLiveData<String>()

    /**
     * Only the single size fetch in init emits here, so a failed fetch leaves collectors with
     * nothing.
     */
    protected val sizeLiveData = MutableSharedFlow<FoxDriveSize>(replay = 1)

    /**
     * These are private because only onItemActionSelected posts to them.
     */
    private val navigateToShareGenerateLinkLiveData = ActionLiveData<FoxDriveItem>()
    private val navigateToDownloadAllLiveData = ActionLiveData<FoxDriveItem>()
    private val moveItemToAnotherFolderActionLiveData = ActionLiveData<FoxDriveItem>()

    val editFolderAction: LiveData<EditFolderData> get() = editFolderActionLiveData
    val editLinkAction: LiveData<EditLinkData> get() = editLinkActionLiveData
    val editNoteAction: LiveData<EditNoteData> get() = editNoteActionLiveData
    val showDeleteConfirmationAction: LiveData<FoxDriveItem> get() = showDeleteConfirmationActionLiveData
    val showRenameDialogAction: LiveData<FoxDriveItem> get() = showRenameDialogActionLiveData
    val navigateToShareGenerateLink: LiveData<FoxDriveItem> get() = navigateToShareGenerateLinkLiveData
    val navigateToDownloadAll: LiveData<FoxDriveItem> get() = navigateToDownloadAllLiveData
    val moveItemToAnotherFolderAction: LiveData<FoxDriveItem> get() = moveItemToAnotherFolderActionLiveData

    /**
     * A new trigger replaces the previous load's source. The progress flag from the trigger is
     * shown before the load starts, and driveItemsLoader clears it. For example,
     * TriggerItems(withSync = true, progress = true, parentId = "f1") shows progress and then
     * loads folder f1 with a sync.
     */
    val driveItems: LiveData<List<FoxDriveItem>> = triggerLiveData.switchMap {
        showProgressLiveData.value = it.progress
        liveData { emit(driveItemsLoader(it)) }
    }

    /**
     * The items of the trigger's folder (none: the top of the class drive), pulled afresh when it
     * asks for a sync; the progress ends with the load, a failed one shows its error and an empty
     * list.
     */
    open suspend fun driveItemsLoader(triggerItems: TriggerItems): List<FoxDriveItem> {
        val result = getFoxDriveItemsListUseCase(GetFoxDriveItemsListUseCase.Params(triggerItems.withSync, triggerItems.parentId))
        // Progress is cleared before error handling, so it ends on both success and failure.
        showProgressLiveData.value = false
        if (result is Result.Failure) handleError(result)
        return result.getValueOrNull().orEmpty()
    }

    /**
     * This is true for any empty list, including the empty list returned after a failed load.
     */
    val showPlaceholder: LiveData<Boolean> = driveItems.map { it.isEmpty() }

    /**
     * asLiveData collects the sorting flow only while the LiveData has active observers.
     */
    val sortingOrder: LiveData<SortType> = getFoxDriveSortingOrderUseCase(Any())
        .asLiveData()

    init {
        viewModelScope.launch {
            // collectLatest drops the handling of an older inventory value when a newer one
            // arrives. Each update applies only when the result holds a value.
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params())
                .collectLatest { inventory ->
                    schoolPlanLiveData.update { inventory.getValueOrNull()?.foxDrivePlan ?: it }
                    inventory.getValueOrNull()?.let { schoolIdLiveData.value = it.schoolId }
                }
        }
        viewModelScope.launch {
            // The size is fetched once per view model instance, and there is no retry.
            val size = getFoxDriveSizeUseCase(GetFoxDriveSizeUseCase.Params()).getValueOrNull()
            if (size != null) {
                // With a replay of 1, a size emitted before anything collects sizeLiveData
                // still reaches a later collector.
                sizeLiveData.emit(size)
            }
        }
    }

    abstract fun onAddFolderClicked()

    /**
     * Progress and the UI lock are released first, so any reported failure leaves the screen
     * usable.
     */
    protected fun handleError(failure: Result.Failure<*>) {
        showProgressLiveData.value = false
        disableUILiveData.value = false
        // Service errors are mapped by code. Codes 0, 500 and 400 show the generic server message;
        // 401, 403 and 404 show their own dialogs with false as the second argument. Any other
        // code, such as 503, shows no dialog. Failures that are not service errors always get the
        // generic message.
        if (failure is Result.Failure.MobileServiceError) {
            when {
                failure.errorCode == 0 ||
                        failure.errorCode == 500 ||
                        failure.errorCode == 400 -> {
                    // Failures caused by network I/O are not reported as server errors
                    if (failure.error?.cause?.cause !is IOException)
                        showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
                failure.errorCode == 401 -> {
                    showErrorActionLiveData.value = DialogInfo(
                        R.string.error_alert_unauthorized,
                        false
                    )
                }
                failure.errorCode == 403 -> {
                    showErrorActionLiveData.value = DialogInfo(
                        R.string.fox_drive_forbidden,
                        false
                    )
                }
                failure.errorCode == 404 -> {
                    showErrorActionLiveData.value = DialogInfo(
                        R.string.fox_drive_not_found,
                        false
                    )
                }
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
    }

    protected abstract fun handleDeleteError(failure: Result.Failure<*>)

    /**
     * Each action posts exactly one event carrying the item. EDIT is split by item kind, and
     * actions not listed here are ignored.
     */
    fun onItemActionSelected(item: FoxDriveItem, action: Action) {
        when (action) {
            Action.DELETE -> showDeleteConfirmationActionLiveData.value = item
            Action.RENAME -> showRenameDialogActionLiveData.value = item
            Action.SHARE -> navigateToShareGenerateLinkLiveData.value = item
            Action.MOVE_TO -> moveItemToAnotherFolderActionLiveData.value = item
            Action.DOWNLOAD_ALL -> navigateToDownloadAllLiveData.value = item
            Action.EDIT -> {
                val id = item.id
                val parentItemId = item.parentItemId
                when {
                    item.isFolder() -> {
                        editFolderActionLiveData.value = EditFolderData(id, parentItemId)
                    }
                    item.isNote() -> {
                        // Notes and links need a parent: if parentItemId is null, the !! throws a
                        // NullPointerException. schoolId may still be null if the inventory has
                        // not delivered a value yet.
                        editNoteActionLiveData.value = EditNoteData(
                            id = id,
                            parentId = parentItemId!!,
                            isEdit = true,
                            schoolId = schoolIdLiveData.value
                        )
                    }
                    item.isLink() -> {
                        editLinkActionLiveData.value = EditLinkData(
                            id = id,
                            parentId = parentItemId!!,
                            isEdit = true,
                            schoolId = schoolIdLiveData.value
                        )
                    }
                }
            }
            else -> Unit
        }
    }

    fun onDeleteItem(item: FoxDriveItem) {
        // Without a connection, only the no-connection event fires, and nothing is deleted.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        viewModelScope.launch {
            // Progress and the UI lock are not cleared in the success branch here. On failure,
            // clearing them depends on the subclass's handleDeleteError.
            showProgressLiveData.value = true
            disableUILiveData.value = true
            val result = deleteFoxDriveItemUseCase(
                DeleteFoxDriveItemUseCase.Params(item.id)
            )
            when (result) {
                is Result.Success -> {
                    if (item.isFolder()) {
                        trackingClient.trackEvent(
                            TrackingEvent.Action.DeleteFolderInFoxDrive
                        )
                    } else {
                        trackingClient.trackEvent(
                            TrackingEvent.Action.DeleteFileInFoxDrive
                        )
                    }
                    // If the deleted item is the folder being shown, its listing is gone, so the
                    // screen goes back instead of reloading. For example, deleting "f1" while the
                    // trigger's parentId is "f1" calls onBackPressed.
                    if (item.id == triggerLiveData.value?.parentId) {
                        onBackPressed()
                    } else {
                        onRefresh()
                    }
                }
                is Result.Failure -> handleDeleteError(result)
            }
        }
    }

    /**
     * The default does nothing, so deleting the shown folder has no navigation effect unless a
     * subclass overrides this.
     */
    open fun onBackPressed() = Unit

    /**
     * withSync is passed straight to the list use case. progress only decides whether progress is
     * shown during the load.
     */
    data class TriggerItems(
        val withSync: Boolean,
        val progress: Boolean = false,
        val parentId: String? = null
    )

    data class EditFolderData(
        val id: String? = null,
        val parentId: String? = null
    )

    /**
     * parentId is non-null here, unlike in EditFolderData, which is why onItemActionSelected
     * asserts parentItemId for links and notes.
     */
    data class EditLinkData(
        val id: String? = null,
        val parentId: String,
        val isEdit: Boolean = false,
        val schoolId: String? = null
    )

    data class EditNoteData(
        val id: String? = null,
        val parentId: String,
        val isEdit: Boolean = false,
        val schoolId: String? = null
    )

    data class StorageSize(
        val used: Float,
        val max: Float,
        val isUnlimited: Boolean = false
    )

}
