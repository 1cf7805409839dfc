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
 * "all uploads" folder and the storage size. The folders open in screens of their own.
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
    private val driveSizeLiveData = MutableLiveData<FoxDriveSize>()
    private val hasNewUploadsLiveData = MutableLiveData(false)

    /** The pupils' folders, "All uploads" on top (see the use case). */
    val driveItems: LiveData<List<PortfolioDriveItem>>
        get() = driveItemsLiveData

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
        // A changed sort order reorders the list shown.
        viewModelScope.launch {
            sortingOrder.drop(1).collect { loadFolder() }
        }
    }

    /** Reloads the folders, the storage size and the uploads state. */
    override fun onRefresh() {
        super.onRefresh()
        loadFolder()
        loadDriveSize()
    }

    /** Saves [sortType] as the order of the portfolio lists; the list reloads through [sortingOrder]. */
    fun onSortTypeSelected(sortType: SortType) {
        viewModelScope.launch {
            setPortfolioSortingOrderUseCase(SetPortfolioSortingOrderUseCase.Params(sortType))
        }
    }

    /** Loads the portfolio's root folder. A class whose portfolio root is unknown shows an error. */
    private fun loadFolder() {
        val id = statusClass.rootFolderId
        if (id.isNullOrEmpty()) {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            return
        }
        loadJob?.cancel()
        setBusy(true)
        loadJob = viewModelScope.launch {
            val withSync = isInternetAvailable()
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
            driveItemsLiveData.value = items.value
            val uploadsEmpty = isPortfolioNewUploadsEmptyListUseCase(
                IsPortfolioNewUploadsEmptyListUseCase.Params(withSync, id)
            )
            hasNewUploadsLiveData.value = uploadsEmpty is Result.Success.Value && !uploadsEmpty.value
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
