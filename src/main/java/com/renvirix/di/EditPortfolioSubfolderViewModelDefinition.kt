/*
 * Builds the portfolio subfolder edit ViewModel by reading a subfolder id and a parent folder id
 * from the runtime parameters and resolving portfolio and drive listing use cases from the Koin
 * scope.
 */
package com.renvirix.di

import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import com.renvirix.domain.portfolio.SavePortfolioSubfolderUseCase
import com.renvirix.presentation.screen.portfolio.subfolder.EditPortfolioSubfolderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition for EditPortfolioSubfolderViewModel
 */
internal object EditPortfolioSubfolderViewModelDefinition : Function2<Scope, DefinitionParameters, EditPortfolioSubfolderViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditPortfolioSubfolderViewModel {
        // Order matters: the subfolder id comes first and the parent folder id second, both as
        // String.
        val subfolderId: String = parameters.elementAt(0, String::class)
        val parentFolderId: String = parameters.elementAt(1, String::class)
        // The drive items list use case comes from the foxdrive domain package rather than the
        // portfolio one, so this screen depends on both.
        return EditPortfolioSubfolderViewModel(
            subfolderId = subfolderId,
            parentFolderId = parentFolderId,
            savePortfolioSubfolderUseCase = scope.get<SavePortfolioSubfolderUseCase>(),
            getPortfolioDriveItemUseCase = scope.get<GetPortfolioDriveItemUseCase>(),
            getPortfolioUserInfoUseCase = scope.get<GetPortfolioUserInfoUseCase>(),
            getFoxDriveItemsListUseCase = scope.get<GetFoxDriveItemsListUseCase>(),
        )
    }
}
