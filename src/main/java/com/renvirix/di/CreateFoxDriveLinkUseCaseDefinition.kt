/*
 * Builds a CreateFoxDriveLinkUseCase for Koin from the settings and FoxDrive repositories found in
 * the supplied scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.CreateFoxDriveLinkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateFoxDriveLinkUseCaseDefinition : Function2<Scope, DefinitionParameters, CreateFoxDriveLinkUseCase> {

    /**
     * Each call returns a new instance, and an unregistered repository type makes the scope lookup
     * throw before construction.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        CreateFoxDriveLinkUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>()
        )
}
