package com.renvirix.presentation.screen.portfolio.drive.mainfolder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.enums.SortType
import com.renvirix.data.model.foxdrive.FoxDriveSize
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.GetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.SetPortfolioSortingOrderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.portfolio.DisablePortfolioClassUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.IsPortfolioNewUploadsEmptyListUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * View model of the portfolio's main folder of a class ([statusClass]): the pupils' folders, the
 * "all uploads" folder and the storage size.
 */
class PortfolioMainFolderViewModel(
    private val statusClass: PortfolioStatusClass,
    private val getPortfolioDriveItemsListUseCase: GetPortfolioDriveItemsListUseCase,
    private val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase,
    private val getFoxDriveSizeUseCase: GetFoxDriveSizeUseCase,
    private val setPortfolioSortingOrderUseCase: SetPortfolioSortingOrderUseCase,
    private val getPortfolioSortingOrderUseCase: GetPortfolioSortingOrderUseCase,
    private val isPortfolioNewUploadsEmptyListUseCase: IsPortfolioNewUploadsEmptyListUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val disablePortfolioClassUseCase: DisablePortfolioClassUseCase,
) : BaseSchoolClassViewModel() {

    private val driveItemsLiveData = MutableLiveData<List<PortfolioDriveItem>>()
    private val currentFolderLiveData = MutableLiveData<PortfolioDriveItem?>()
    private val isRootFolderLiveData = MutableLiveData(true)
    private val driveSizeLiveData = MutableLiveData<FoxDriveSize>()
    private val hasNewUploadsLiveData = MutableLiveData(false)

    /** Entries of the folder shown now: folders first, "All uploads" on top (see the use case). */
    val driveItems: LiveData<List<PortfolioDriveItem>>
        get() = driveItemsLiveData

    /** The folder shown now; null while the portfolio's root is shown. */
    val currentFolder: LiveData<PortfolioDriveItem?>
        get() = currentFolderLiveData

    /** True while the portfolio's root folder is shown, so back leaves the screen. */
    val isRootFolder: LiveData<Boolean>
        get() = isRootFolderLiveData

    /** Used and maximum drive storage of the class. */
    val driveSize: LiveData<FoxDriveSize>
        get() = driveSizeLiveData

    /** True when the "All uploads" folder holds uploads (that may wait for approval). */
    val hasNewUploads: LiveData<Boolean>
        get() = hasNewUploadsLiveData

    /** The sort order of the lists, and each change of it. */
    val sortingOrder: Flow<SortType> = getPortfolioSortingOrderUseCase(Any())

    /** The status the screen was opened with (passed back to the settings screen). */
    val portfolioStatusClass: PortfolioStatusClass
        get() = statusClass

    private var loadJob: Job? = null

    init {
        // Another class or pupil picked in the class picker: its portfolio differs, start at the top.
        viewModelScope.launch {
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params()).drop(1).collect {
                currentFolderLiveData.value = null
                loadFolder(null)
            }
        }
        // A changed sort order reorders the list shown.
        viewModelScope.launch {
            sortingOrder.drop(1).collect { loadFolder(currentFolderLiveData.value?.id) }
        }
    }

    /** Reloads the folder shown now, the storage size and the uploads state. */
    override fun onRefresh() {
        super.onRefresh()
        loadFolder(currentFolderLiveData.value?.id)
        loadDriveSize()
    }

    /** Opens [item] when it is a folder; files are opened by the screen. */
    fun openFolder(item: PortfolioDriveItem) {
        if (disableUILiveData.value == true || !item.isFolder) return
        loadFolder(item.id)
    }

    /** Opens folder [folderId] (a push or link names it). */
    fun openFolderFromPush(folderId: String) {
        loadFolder(folderId)
    }

    /** Goes up one folder; returns false at the root, where back leaves the screen. */
    fun onBackPressed(): Boolean {
        val current = currentFolderLiveData.value ?: return false
        val parentId = current.parentItemId
        loadFolder(if (parentId.isNullOrEmpty() || parentId == statusClass.rootFolderId) null else parentId)
        return true
    }

    /** Saves [sortType] as the order of the portfolio lists; the list reloads through [sortingOrder]. */
    fun onSortTypeSelected(sortType: SortType) {
        viewModelScope.launch {
            setPortfolioSortingOrderUseCase(SetPortfolioSortingOrderUseCase.Params(sortType))
        }
    }

    /**
     * Loads folder [folderId], or the portfolio's root for null. A class whose portfolio root is
     * unknown shows an error.
     */
    private fun loadFolder(folderId: String?) {
        val id = folderId ?: statusClass.rootFolderId
        if (id.isNullOrEmpty()) {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            return
        }
        loadJob?.cancel()
        setBusy(true)
        loadJob = viewModelScope.launch {
            val withSync = isInternetAvailable()
            val folder = if (folderId == null) null else {
                (getPortfolioDriveItemUseCase(GetPortfolioDriveItemUseCase.Params(withSync, folderId))
                        as? Result.Success.Value<PortfolioDriveItem>)?.value
            }
            val items = getPortfolioDriveItemsListUseCase(GetPortfolioDriveItemsListUseCase.Params(withSync, id))
            setBusy(false)
            if (items !is Result.Success.Value) {
                if (withSync) {
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                } else {
                    showNoInternetConnectionActionLiveData.value = Any()
                }
                return@launch
            }
            currentFolderLiveData.value = folder
            isRootFolderLiveData.value = folder == null
            driveItemsLiveData.value = items.value
            if (folder == null) {
                val uploadsEmpty = isPortfolioNewUploadsEmptyListUseCase(
                    IsPortfolioNewUploadsEmptyListUseCase.Params(withSync, id)
                )
                hasNewUploadsLiveData.value = uploadsEmpty is Result.Success.Value && !uploadsEmpty.value
            }
        }
    }

    private fun loadDriveSize() {
        viewModelScope.launch {
            val result = getFoxDriveSizeUseCase(GetFoxDriveSizeUseCase.Params())
            if (result is Result.Success.Value) driveSizeLiveData.value = result.value
        }
    }

    private fun setBusy(busy: Boolean) {
        showProgressLiveData.value = busy
        disableUILiveData.value = busy
    }
}
