/*
 * Supplies Koin with an IsPortfolioNewUploadsEmptyListUseCase, built from the SettingsRepository
 * and FoxDriveRepository that the requesting scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.IsPortfolioNewUploadsEmptyListUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsPortfolioNewUploadsEmptyListUseCaseDefinition :
    Function2<Scope, DefinitionParameters, IsPortfolioNewUploadsEmptyListUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsPortfolioNewUploadsEmptyListUseCase {
        // Settings is passed before FoxDrive to follow the constructor's parameter order, and
        // either lookup throws when its repository has no reachable definition.
        return IsPortfolioNewUploadsEmptyListUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>(),
        )
    }
}
