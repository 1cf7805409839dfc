/*
 * Builds the web SSO view model with no arguments, ignoring both the scope and any definition
 * parameters passed.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.sso_auth.web.WebSsoViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebSsoViewModelDefinition : Function2<Scope, DefinitionParameters, WebSsoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = WebSsoViewModel()
}
