/*
 * Supplies Koin with a PortfolioImagePreviewViewModel built around a single attachment file from
 * the caller, plus approve and delete use cases resolved in the scope.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.DeleteFoxDriveItemUseCase
import com.renvirix.domain.portfolio.ApprovePortfolioFileUseCase
import com.renvirix.presentation.model.portfolio.PortfolioAttachmentFile
import com.renvirix.presentation.screen.portfolio.drive.imagepreview.PortfolioImagePreviewViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PortfolioImagePreviewViewModelDefinition : Function2<Scope, DefinitionParameters,
        PortfolioImagePreviewViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters):
            PortfolioImagePreviewViewModel {
        // The previewed file is the only injection parameter read and must sit at index 0.
        val file: PortfolioAttachmentFile = params.elementAt(0, PortfolioAttachmentFile::class)
        val approvePortfolioFileUseCase: ApprovePortfolioFileUseCase =
                scope.get(ApprovePortfolioFileUseCase::class, null, null)
        // Delete comes from the foxdrive domain package while approval comes from the portfolio
        // package; both are plain unqualified lookups.
        val deleteFoxDriveItemUseCase: DeleteFoxDriveItemUseCase = scope.get(DeleteFoxDriveItemUseCase::class, null, null)
        return PortfolioImagePreviewViewModel(
            file,
            approvePortfolioFileUseCase,
            deleteFoxDriveItemUseCase
        )
    }
}
