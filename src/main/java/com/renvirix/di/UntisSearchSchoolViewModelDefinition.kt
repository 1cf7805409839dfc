/*
 * Creates the SSO school search view model from one school lookup use case resolved from the Koin
 * scope, ignoring any definition parameters.
 */
package com.renvirix.di

import com.renvirix.domain.schoolinfo.GetUntisSchoolsUseCase
import com.renvirix.presentation.screen.sso_auth.login.untis.UntisSearchSchoolViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UntisSearchSchoolViewModelDefinition :
    Function2<Scope, DefinitionParameters, UntisSearchSchoolViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        UntisSearchSchoolViewModel(scope.get<GetUntisSchoolsUseCase>())
}
