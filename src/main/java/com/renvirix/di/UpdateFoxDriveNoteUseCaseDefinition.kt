/*
 * Builds an UpdateFoxDriveNoteUseCase for Koin from the settings and FoxDrive repositories that
 * the scope provides.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.UpdateFoxDriveNoteUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateFoxDriveNoteUseCaseDefinition : Function2<Scope, DefinitionParameters, UpdateFoxDriveNoteUseCase> {

    /**
     * Each call resolves both repositories and constructs a new instance, failing with a Koin
     * exception if either type is unregistered.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        UpdateFoxDriveNoteUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>()
        )
}
