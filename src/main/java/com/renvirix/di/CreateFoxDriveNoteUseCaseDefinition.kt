/*
 * Builds a CreateFoxDriveNoteUseCase for Koin, resolving its settings and FoxDrive repositories
 * from the scope at call time.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.CreateFoxDriveNoteUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateFoxDriveNoteUseCaseDefinition : Function2<Scope, DefinitionParameters, CreateFoxDriveNoteUseCase> {

    /**
     * Repositories are fetched on every invoke, so the use case gets whatever instances the scope
     * currently holds for those types.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        CreateFoxDriveNoteUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>()
        )
}
