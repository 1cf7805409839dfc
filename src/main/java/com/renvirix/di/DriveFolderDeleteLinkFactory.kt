/*
 * Builds a DriveFolderDeleteLinkUseCase from the FoxDriveRepository and SettingsRepository
 * resolved in a Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.DriveFolderDeleteLinkUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Typed as Function2 so it matches Koin's scope-receiver definition lambda and can be registered
 * directly as a definition.
 */
internal object DriveFolderDeleteLinkFactory : Function2<Scope, DefinitionParameters, DriveFolderDeleteLinkUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = DriveFolderDeleteLinkUseCase(
        scope.get<FoxDriveRepository>(),
        scope.get<SettingsRepository>()
    )
}
