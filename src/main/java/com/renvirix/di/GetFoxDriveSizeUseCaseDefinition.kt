/*
 * Supplies Koin with a GetFoxDriveSizeUseCase, wired to the SettingsRepository and
 * SchoolClassRepository taken from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.GetFoxDriveSizeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetFoxDriveSizeUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetFoxDriveSizeUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetFoxDriveSizeUseCase {
        // The two lookups run in argument order, and either one throws if its repository has no
        // reachable definition, so no instance is built.
        return GetFoxDriveSizeUseCase(
            scope.get<SettingsRepository>(),
            scope.get<SchoolClassRepository>(),
        )
    }
}
