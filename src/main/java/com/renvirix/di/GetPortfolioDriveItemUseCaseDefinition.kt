/*
 * Supplies Koin with a GetPortfolioDriveItemUseCase, wired to the SettingsRepository and
 * FoxDriveRepository found in the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.GetPortfolioDriveItemUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPortfolioDriveItemUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPortfolioDriveItemUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPortfolioDriveItemUseCase {
        // Settings comes first and FoxDrive second, matching the constructor's positional order,
        // and each lookup throws if its definition cannot be reached.
        return GetPortfolioDriveItemUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>(),
        )
    }
}
