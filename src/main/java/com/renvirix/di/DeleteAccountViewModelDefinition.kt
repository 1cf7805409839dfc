/*
 * Builds the account-deletion view model for Koin by resolving its three use cases from the given
 * scope. The definition parameters are never read, so callers need not pass any.
 */
package com.renvirix.di

import com.renvirix.domain.auth.GetFcmTokenFlowUseCase
import com.renvirix.domain.user.ClearUserInfoUseCase
import com.renvirix.domain.user.RequestDeleteAccountUseCase
import com.renvirix.presentation.screen.accountDeletion.DeleteAccountViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeleteAccountViewModelDefinition :
    Function2<Scope, DefinitionParameters, DeleteAccountViewModel> {
    /**
     * Arguments are positional, so their order here must follow the constructor's parameter order.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        DeleteAccountViewModel(
            scope.get<ClearUserInfoUseCase>(),
            scope.get<GetFcmTokenFlowUseCase>(),
            scope.get<RequestDeleteAccountUseCase>(),
        )
}
