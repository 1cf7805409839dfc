package com.renvirix.presentation.screen.portfolio.drive.pupilfolder

import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.foxdrive.DeleteFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveItemFileUseCase
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import com.renvirix.domain.foxdrive.GetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.RenameFoxDriveItemUseCase
import com.renvirix.domain.foxdrive.SetPortfolioSortingOrderUseCase
import com.renvirix.domain.foxdrive.UploadFileToFoxDriveUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.portfolio.ApprovePortfolioAllFilesUseCase
import com.renvirix.domain.portfolio.ApprovePortfolioFileUseCase
import com.renvirix.domain.portfolio.DeletePortfolioAllFilesUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioParentFolderIdUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of a pupil's portfolio folder, seen in the role [userRole]: its items, uploads,
 * renaming, deleting, approving and sorting.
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
) : BaseSchoolClassViewModel()
