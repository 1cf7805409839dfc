/*
 * Builds a GetFoxDriveLinkUseCase for Koin from the settings and FoxDrive repositories available
 * in the supplied scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.GetFoxDriveLinkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetFoxDriveLinkUseCaseDefinition : Function2<Scope, DefinitionParameters, GetFoxDriveLinkUseCase> {

    /**
     * Each invoke resolves both repositories again and returns a new use case, throwing if either
     * type has no definition.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        GetFoxDriveLinkUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>()
        )
}
