/*
 * Supplies Koin with a DriveFolderCreateLinkUseCase wired to the FoxDriveRepository and
 * SettingsRepository resolved from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.DriveFolderCreateLinkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DriveFolderCreateLinkUseCaseDefinition : Function2<Scope, DefinitionParameters, DriveFolderCreateLinkUseCase> {
    /**
     * Named arguments are evaluated in the order written, so FoxDriveRepository is resolved before
     * SettingsRepository, and a missing definition for either stops construction.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DriveFolderCreateLinkUseCase = DriveFolderCreateLinkUseCase(
        foxDriveRepository = scope.get<FoxDriveRepository>(),
        settingsRepository = scope.get<SettingsRepository>()
    )
}
