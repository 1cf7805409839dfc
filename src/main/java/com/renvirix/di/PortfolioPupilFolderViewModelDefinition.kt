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
        // The role is the only caller-supplied value and must be at index 0. All fifteen use cases
        // come from the scope.
        val userRole: PortfolioUserInfo.UserRole =
                params.elementAt(0, PortfolioUserInfo.UserRole::class)
        // Each use case is resolved by class with no qualifier and no parameters. If any of them
        // has no definition, the whole view model cannot be built.
        val p0: SetPortfolioSortingOrderUseCase =
                scope.get(SetPortfolioSortingOrderUseCase::class, null, null)
        val p1: GetPortfolioDriveItemUseCase = scope.get(GetPortfolioDriveItemUseCase::class, null,
                null)
        val p2: UploadFileToFoxDriveUseCase = scope.get(UploadFileToFoxDriveUseCase::class, null,
                null)
        val p3: RenameFoxDriveItemUseCase = scope.get(RenameFoxDriveItemUseCase::class, null, null)
        val p4: GetFoxDriveItemFileUseCase = scope.get(GetFoxDriveItemFileUseCase::class, null,
                null)
        val p5: GetPortfolioSortingOrderUseCase = scope.get(GetPortfolioSortingOrderUseCase::class,
                null, null)
        val p6: GetPortfolioDriveItemsListUseCase =
                scope.get(GetPortfolioDriveItemsListUseCase::class, null, null)
        val p7: GetFoxDriveSizeUseCase = scope.get(GetFoxDriveSizeUseCase::class, null, null)
        val p8: DeleteFoxDriveItemUseCase = scope.get(DeleteFoxDriveItemUseCase::class, null, null)
        val p9: CurrentInventoryFlowUseCase = scope.get(CurrentInventoryFlowUseCase::class, null,
                null)
        val p10: ApprovePortfolioFileUseCase = scope.get(ApprovePortfolioFileUseCase::class, null,
                null)
        val p11: ApprovePortfolioAllFilesUseCase =
                scope.get(ApprovePortfolioAllFilesUseCase::class, null, null)
        val p12: DeletePortfolioAllFilesUseCase =
                scope.get(DeletePortfolioAllFilesUseCase::class, null, null)
        val p13: GetPortfolioUserInfoUseCase = scope.get(GetPortfolioUserInfoUseCase::class, null,
                null)
        val p14: GetPortfolioParentFolderIdUseCase =
                scope.get(GetPortfolioParentFolderIdUseCase::class, null, null)
        // Arguments are positional, and p0 to p14 follow the constructor's order, not any grouping
        // by feature. Adding a dependency means adding a lookup and inserting it at the matching
        // position.
        return PortfolioPupilFolderViewModel(
            userRole,
            p0,
            p1,
            p2,
            p3,
            p4,
            p5,
            p6,
            p7,
            p8,
            p9,
            p10,
            p11,
            p12,
            p13,
            p14
        )
    }
}
