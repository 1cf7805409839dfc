/*
 * Creates a SetInventoryIdsUseCase for Koin from the SettingsRepository and SchoolClassRepository
 * registered in the resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.SetInventoryIdsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object SetInventoryIdsUseCaseDefinition : Function2<Scope, DefinitionParameters, SetInventoryIdsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SetInventoryIdsUseCase {
        // The settings repository is resolved first and passed as repository, then the school
        // class repository. If either lookup fails, construction stops, and the definition
        // parameters are unused.
        return SetInventoryIdsUseCase(
            repository = scope.get<SettingsRepository>(),
            schoolClassRepository = scope.get<SchoolClassRepository>(),
        )
    }
}
