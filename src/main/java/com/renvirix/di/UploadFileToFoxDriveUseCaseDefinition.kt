/*
 * Koin definition that builds an UploadFileToFoxDriveUseCase from the FoxDrive, school class and
 * settings repositories resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.UploadFileToFoxDriveUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The three repositories are passed by position in that order, and any unregistered one makes
 * scope.get throw.
 */
val uploadFileToFoxDriveUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    UploadFileToFoxDriveUseCase(
        scope.get<FoxDriveRepository>(),
        scope.get<SchoolClassRepository>(),
        scope.get<SettingsRepository>()
    )
}
