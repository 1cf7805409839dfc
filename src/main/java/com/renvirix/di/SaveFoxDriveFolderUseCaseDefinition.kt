/*
 * Builds a SaveFoxDriveFolderUseCase for Koin from the FoxDrive and settings repositories resolved
 * in the current scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.SaveFoxDriveFolderUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Here the FoxDrive repository comes before the settings repository, in this constructor's order.
 */
internal val SaveFoxDriveFolderUseCaseDefinition: Scope.(DefinitionParameters) -> SaveFoxDriveFolderUseCase = {
    SaveFoxDriveFolderUseCase(
        get<FoxDriveRepository>(),
        get<SettingsRepository>(),
    )
}
