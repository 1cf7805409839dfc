/*
 * Builds a DriveFolderGetLinkUseCase from repositories resolved in the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.DriveFolderGetLinkUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DriveFolderGetLinkUseCaseFactory : (Scope, DefinitionParameters) -> DriveFolderGetLinkUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): DriveFolderGetLinkUseCase {
    // FoxDriveRepository is passed before SettingsRepository; each scope.get call throws if the
    // scope has no definition for its type.
    return DriveFolderGetLinkUseCase(
        scope.get<FoxDriveRepository>(),
        scope.get<SettingsRepository>())
  }
}
