package com.renvirix.presentation.screen.portfolio.drive.mainfolder

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.GetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.SetPortfolioSortingOrderUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.portfolio.DisablePortfolioClassUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.IsPortfolioNewUploadsEmptyListUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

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
) : BaseSchoolClassViewModel()
