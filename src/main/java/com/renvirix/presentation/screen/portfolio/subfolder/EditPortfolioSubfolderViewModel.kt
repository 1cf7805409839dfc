package com.renvirix.presentation.screen.portfolio.subfolder

import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.SavePortfolioSubfolderUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of creating or renaming portfolio sub-folder [subfolderId] in [parentFolderId].
 */
class EditPortfolioSubfolderViewModel(
    private val subfolderId: String,
    private val parentFolderId: String,
    private val savePortfolioSubfolderUseCase: SavePortfolioSubfolderUseCase,
    private val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase,
    private val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase,
    private val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase,
) : BaseSchoolClassViewModel()
