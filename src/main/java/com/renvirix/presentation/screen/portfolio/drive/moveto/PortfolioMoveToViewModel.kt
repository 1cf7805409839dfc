package com.renvirix.presentation.screen.portfolio.drive.moveto

import com.renvirix.domain.foxdrive.MoveItemToFolderUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of moving portfolio item [itemId] out of folder [parentFolderId] of class
 * [schoolClassId] into another portfolio folder.
 */
class PortfolioMoveToViewModel(
    private val itemId: String,
    private val parentFolderId: String,
    private val schoolClassId: String,
    private val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase,
    private val getPortfolioDriveItemsListUseCase: GetPortfolioDriveItemsListUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val moveItemToFolderUseCase: MoveItemToFolderUseCase,
) : BaseSchoolClassViewModel()
