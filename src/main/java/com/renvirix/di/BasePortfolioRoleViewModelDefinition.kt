/*
 * Builds a BasePortfolioRoleViewModel for Koin. The object holds no state and maps a resolution
 * scope plus caller-supplied parameters to a new view model on every call. The user info comes
 * from the call site, while both use cases are looked up in the scope with no qualifier and no
 * nested parameters.
 */
package com.renvirix.di

import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.foxdrive.GetFoxDriveItemsListUseCase
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.presentation.screen.portfolio.role_host_screen.BasePortfolioRoleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BasePortfolioRoleViewModelDefinition : Function2<Scope, DefinitionParameters,
        BasePortfolioRoleViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): BasePortfolioRoleViewModel {
        // Read by position, so the caller must pass the PortfolioUserInfo as the first injection
        // parameter.
        val userInfo: PortfolioUserInfo = params.elementAt(0, PortfolioUserInfo::class)
        val getPortfolioStatusClassUseCase: GetPortfolioStatusClassUseCase =
                scope.get(GetPortfolioStatusClassUseCase::class, null, null)
        val getFoxDriveItemsListUseCase: GetFoxDriveItemsListUseCase = scope.get(GetFoxDriveItemsListUseCase::class, null,
                null)
        return BasePortfolioRoleViewModel(
            userInfo,
            getPortfolioStatusClassUseCase,
            getFoxDriveItemsListUseCase
        )
    }
}
