/*
 * Builds the SSO login view model from a String passed as the first definition parameter and the
 * login use case taken from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.presentation.screen.sso_auth.login.LoginWithSsoViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginWithSsoViewModelDefinition :
    Function2<Scope, DefinitionParameters, LoginWithSsoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoginWithSsoViewModel(
        parameters.elementAt<String>(0, String::class), scope.get<LoginWithSsoUseCase>()
    )
}
