/*
 * Backs the main folder screen of the drive: it merges the stored size, the plan type and the
 * parent flag into LiveData for the UI, and it sends one-shot UI actions. A refresh fetches the
 * size in the background and posts a reload trigger. A sort change is saved first and only then
 * posts a trigger. A delete refused with 400 or 403 shows a dialog and refreshes, while any other
 * failure goes to the shared error handling.
 */
package com.renvirix.presentation.screen.foxdrive.folder.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.common.extension.toGigabytes
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.SortType
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.SetFoxDriveSortingOrderUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.WebFeature
import com.renvirix.presentation.screen.foxdrive.BaseFoxDriveViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class FoxDriveMainFolderViewModel(
    private val setFoxDriveSortingOrderUseCase: SetFoxDriveSortingOrderUseCase,
) : BaseFoxDriveViewModel() {

    private val showMoreActionsActionLiveData = ActionLiveData<FoxDriveItem>()
    private val showPopUpWindowActionLiveData = ActionLiveData<Any?>()

    /**
     * Gives null while the first value is not a Boolean. A missing or mismatched employees type
     * becomes null, not an error.
     */
    val emptyStateInfo = CombinedLiveData(isParent(), employeesType) { values ->
        val isParent: Boolean = values[0] as? Boolean ?: return@CombinedLiveData null
        val employeesType = values[1] as? OrganizationEmployeesType

        EmptyStateInfo(isParent, employeesType)
    }

    /**
     * Both figures go through toGigabytes. Only the MAX and DEMO plans count as unlimited.
     */
    val storageSize: LiveData<StorageSize> = sizeLiveData
        .combine(schoolPlanLiveData) { size, type ->
            StorageSize(
                used = size.used.toGigabytes(),
                max = size.max.toGigabytes(),
                isUnlimited = type == PurchasedFeatureType.MAX || type == PurchasedFeatureType.DEMO
            )
        }
        .asLiveData()

    /**
     * Builds the same size as storageSize but adds the parent flag. Flow combine emits nothing
     * until all three sources have emitted at least once.
     */
    val folderInfo = combine(
        sizeLiveData,
        isParent().asFlow(),
        schoolPlanLiveData
    ) { size, isParent, type ->
        FolderInfo(
            showSize = isParent,
            size = StorageSize(
                used = size.used.toGigabytes(),
                max = size.max.toGigabytes(),
                isUnlimited = type == PurchasedFeatureType.MAX || type == PurchasedFeatureType.DEMO
            )
        )
    }
        .asLiveData()

    val showMoreActionsAction: LiveData<FoxDriveItem>
        get() = showMoreActionsActionLiveData

    val showPopUpWindowAction: LiveData<Any?>
        get() = showPopUpWindowActionLiveData


    val featureOnlyForWebAction: LiveData<WebFeature>
        get() = featureOnlyForWebLiveData

    override fun onRefresh() {
        viewModelScope.launch {
            // A failed size request gives null, so nothing is emitted and the last known size
            // stays.
            getFoxDriveSizeUseCase(GetFoxDriveSizeUseCase.Params())
                .getValueOrNull()
                ?.let {
                    sizeLiveData.emit(it)
                }
        }
        // Posted at once, without waiting for the size request launched above.
        triggerLiveData.postValue(TriggerItems(isInternetAvailable(), true))
    }

    fun onFabMenuClick() {
        // A new plain object is set each time; it carries no data beyond the signal.
        showPopUpWindowActionLiveData.value = Any()
    }

    /** The choice made in the sort sheet; stored and applied like [onSortingOrderChange]. */
    fun onSortTypeSelected(sortType: SortType) = onSortingOrderChange(sortType)

    /** Called once the user confirmed the delete dialog for [item]. */
    fun onDeleteConfirmed(item: FoxDriveItem) = onDeleteItem(item)

    fun onSortingOrderChange(sortType: SortType) {
        // Runs on the IO dispatcher, so the trigger uses postValue. The trigger is posted only
        // after the use case returns, so the reload sees the saved order.
        viewModelScope.launch(Dispatchers.IO) {
            setFoxDriveSortingOrderUseCase(SetFoxDriveSortingOrderUseCase.Params(sortType))
            triggerLiveData.postValue(TriggerItems(withSync = false, progress = false))
        }
    }

    override fun handleDeleteError(failure: Result.Failure<*>) {
        when (failure) {
            is Result.Failure.MobileServiceError -> {
                // Only these two codes get the not-allowed dialog and a refresh. The return skips
                // handleError.
                if (failure.errorCode == 400 || failure.errorCode == 403) {
                    showErrorActionLiveData.value = DialogInfo(R.string.fox_drive_not_allowed_to_delete)
                    onRefresh()

                    return
                }
            }
            else -> {}
        }

        // Reached for other error codes and every other failure type.
        handleError(failure)
    }

    fun onMoreActionsClicked(item: FoxDriveItem) {
        showMoreActionsActionLiveData.value = item
    }

    override fun onAddFolderClicked() {
        // Sends a default EditFolderData with no existing folder's values.
        editFolderActionLiveData.value = EditFolderData()
    }

    /**
     * Holds a nullable employees type, which is null when the cast in emptyStateInfo fails.
     */
    data class EmptyStateInfo(
        val isParent: Boolean,
        val employeesType: OrganizationEmployeesType?
    )

    data class FolderInfo(
        val showSize: Boolean,
        val size: StorageSize
    )
}
