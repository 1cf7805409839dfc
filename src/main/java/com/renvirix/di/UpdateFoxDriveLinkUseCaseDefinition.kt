/*
 * Builds an UpdateFoxDriveLinkUseCase for Koin, resolving the settings and FoxDrive repositories
 * from the scope it receives.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.UpdateFoxDriveLinkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateFoxDriveLinkUseCaseDefinition : Function2<Scope, DefinitionParameters, UpdateFoxDriveLinkUseCase> {

    /**
     * Settings goes first and FoxDrive second, matching the constructor by position; each invoke
     * returns a new use case.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        UpdateFoxDriveLinkUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>()
        )
}
