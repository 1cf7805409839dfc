/*
 * Gives Koin an UpdateCurrentSchoolOrgTypeUseCase built with the settings repository resolved from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.UpdateCurrentSchoolOrgTypeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateCurrentSchoolOrgTypeUseCaseDefinition :
    Function2<Scope, DefinitionParameters, UpdateCurrentSchoolOrgTypeUseCase> {
    /**
     * scope.get() takes its type from the settingsRepository constructor parameter, and the
     * definition parameters go unused.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): UpdateCurrentSchoolOrgTypeUseCase = UpdateCurrentSchoolOrgTypeUseCase(
        settingsRepository = scope.get()
    )

}
