/*
 * Constructs GetFoxDriveItemFileUseCase for Koin from the scope's settings and FoxDrive
 * repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.GetFoxDriveItemFileUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetFoxDriveItemFileFactory : Function2<Scope, DefinitionParameters, GetFoxDriveItemFileUseCase> {
    /**
     * Settings is passed before FoxDriveRepository here, the reverse of the delete-link factory,
     * matching each use case's own constructor.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetFoxDriveItemFileUseCase(
        scope.get<SettingsRepository>(),
        scope.get<FoxDriveRepository>()
    )
}
