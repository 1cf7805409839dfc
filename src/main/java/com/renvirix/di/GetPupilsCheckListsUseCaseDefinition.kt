/*
 * Creates a GetPupilsCheckListsUseCase for Koin, resolving the settings and pupils repositories
 * from the given scope.
 */
package com.renvirix.di

import com.renvirix.domain.pupilschecklists.GetPupilsCheckListsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPupilsCheckListsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPupilsCheckListsUseCase> {
    /**
     * Each dependency's type is inferred from the named constructor argument it fills.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): GetPupilsCheckListsUseCase = GetPupilsCheckListsUseCase(
        settingsRepository = scope.get(),
        pupilsRepository = scope.get()
    )

}
