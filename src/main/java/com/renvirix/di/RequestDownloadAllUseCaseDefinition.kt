/*
 * Builds a RequestDownloadAllUseCase for Koin from the settings and FoxDrive repositories resolved
 * out of the given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.RequestDownloadAllUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RequestDownloadAllUseCaseDefinition : Function2<Scope, DefinitionParameters, RequestDownloadAllUseCase> {

    /**
     * Both repositories are looked up on every call, and a missing definition for either makes
     * Koin throw before construction.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        RequestDownloadAllUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>()
        )
}
