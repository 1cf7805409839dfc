/*
 * Supplies the school search view model on the SSO login path with its single dependency, a school
 * lookup use case resolved from the Koin scope. No definition parameters are read, so callers pass
 * none.
 */
package com.renvirix.di

import com.renvirix.domain.schoolinfo.GetUniventionSchoolsUseCase
import com.renvirix.presentation.screen.sso_auth.login.univention.UniventionSearchSchoolViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UniventionSearchSchoolViewModelDefinition :
    Function2<Scope, DefinitionParameters, UniventionSearchSchoolViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        UniventionSearchSchoolViewModel(scope.get<GetUniventionSchoolsUseCase>())
}
