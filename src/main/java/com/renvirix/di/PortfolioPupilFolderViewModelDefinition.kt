/*
 * Assembles the PortfolioPupilFolderViewModel, the largest of these Koin factories, from one
 * caller-provided user role and fifteen use cases resolved from the scope. Control is strictly
 * linear: read the role, look up each use case in turn, then hand everything positionally to the
 * constructor. The object holds no fields, so repeated calls share nothing except whatever the
 * scope itself returns for each lookup.
 */
package com.renvirix.di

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
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PortfolioPupilFolderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PortfolioPupilFolderViewModelDefinition : Function2<Scope, DefinitionParameters,
        PortfolioPupilFolderViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PortfolioPupilFolderViewModel {
        // Only the role is passed in, not the whole PortfolioUserInfo; a use case named for
        // portfolio user info is resolved further down.
        val userRole: PortfolioUserInfo.UserRole =
                params.elementAt(0, PortfolioUserInfo.UserRole::class)
        // Sorting order is handled by two use cases, this setter and a getter resolved a few lines
        // down, which reach the constructor at argument positions two and seven.
        val setPortfolioSortingOrderUseCase: SetPortfolioSortingOrderUseCase =
                scope.get(SetPortfolioSortingOrderUseCase::class, null, null)
        val getPortfolioDriveItemUseCase: GetPortfolioDriveItemUseCase = scope.get(GetPortfolioDriveItemUseCase::class, null,
                null)
        // Upload, rename, file retrieval, size, single-item delete and both sorting-order use
        // cases come from the foxdrive package, while approvals, bulk delete, drive items, user
        // info and the parent folder id come from the portfolio package.
        val uploadFileToFoxDriveUseCase: UploadFileToFoxDriveUseCase = scope.get(UploadFileToFoxDriveUseCase::class, null,
                null)
        val renameFoxDriveItemUseCase: RenameFoxDriveItemUseCase = scope.get(RenameFoxDriveItemUseCase::class, null, null)
        val getFoxDriveItemFileUseCase: GetFoxDriveItemFileUseCase = scope.get(GetFoxDriveItemFileUseCase::class, null,
                null)
        val getPortfolioSortingOrderUseCase: GetPortfolioSortingOrderUseCase = scope.get(GetPortfolioSortingOrderUseCase::class,
                null, null)
        val getPortfolioDriveItemsListUseCase: GetPortfolioDriveItemsListUseCase =
                scope.get(GetPortfolioDriveItemsListUseCase::class, null, null)
        val getFoxDriveSizeUseCase: GetFoxDriveSizeUseCase = scope.get(GetFoxDriveSizeUseCase::class, null, null)
        // DeleteFoxDriveItemUseCase is also resolved by PortfolioImagePreviewViewModelDefinition
        // in the same unqualified way, so a change to its registration affects both view models.
        val deleteFoxDriveItemUseCase: DeleteFoxDriveItemUseCase = scope.get(DeleteFoxDriveItemUseCase::class, null, null)
        // CurrentInventoryFlowUseCase is likewise shared with ImportFolderViewModelDefinition.
        val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase = scope.get(CurrentInventoryFlowUseCase::class, null,
                null)
        val approvePortfolioFileUseCase: ApprovePortfolioFileUseCase = scope.get(ApprovePortfolioFileUseCase::class, null,
                null)
        // Bulk approve and bulk delete land at argument positions thirteen and fourteen, right
        // after the single-file approve at twelve.
        val approvePortfolioAllFilesUseCase: ApprovePortfolioAllFilesUseCase =
                scope.get(ApprovePortfolioAllFilesUseCase::class, null, null)
        val deletePortfolioAllFilesUseCase: DeletePortfolioAllFilesUseCase =
                scope.get(DeletePortfolioAllFilesUseCase::class, null, null)
        val getPortfolioUserInfoUseCase: GetPortfolioUserInfoUseCase = scope.get(GetPortfolioUserInfoUseCase::class, null,
                null)
        // Lookups run top to bottom, and if any of them throws, invoke exits before the
        // constructor, so no partly wired view model is returned.
        val getPortfolioParentFolderIdUseCase: GetPortfolioParentFolderIdUseCase =
                scope.get(GetPortfolioParentFolderIdUseCase::class, null, null)
        // Arguments are positional, and the use cases follow the constructor's order, not any grouping
        // by feature. Adding a dependency means adding a lookup and inserting it at the matching
        // position.
        return PortfolioPupilFolderViewModel(
            userRole,
            setPortfolioSortingOrderUseCase,
            getPortfolioDriveItemUseCase,
            uploadFileToFoxDriveUseCase,
            renameFoxDriveItemUseCase,
            getFoxDriveItemFileUseCase,
            getPortfolioSortingOrderUseCase,
            getPortfolioDriveItemsListUseCase,
            getFoxDriveSizeUseCase,
            deleteFoxDriveItemUseCase,
            currentInventoryFlowUseCase,
            approvePortfolioFileUseCase,
            approvePortfolioAllFilesUseCase,
            deletePortfolioAllFilesUseCase,
            getPortfolioUserInfoUseCase,
            getPortfolioParentFolderIdUseCase
        )
    }
}
