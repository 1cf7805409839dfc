/*
 * Gives Koin a GetCurrentSchoolOrgTypeUseCase built around the settings repository resolved from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentSchoolOrgTypeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCurrentSchoolOrgTypeUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetCurrentSchoolOrgTypeUseCase> {
    /**
     * The definition parameters passed to invoke go unused, so the scope supplies the only
     * dependency.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): GetCurrentSchoolOrgTypeUseCase = GetCurrentSchoolOrgTypeUseCase(
        settingsRepository = scope.get()
    )

}
