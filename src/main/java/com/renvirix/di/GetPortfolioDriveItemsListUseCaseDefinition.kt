/*
 * Supplies Koin with a GetPortfolioDriveItemsListUseCase by resolving a SettingsRepository and a
 * FoxDriveRepository from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.GetPortfolioDriveItemsListUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a Function2 of Scope and DefinitionParameters, this object matches the signature that Koin
 * expects for a definition lambda.
 */
internal object GetPortfolioDriveItemsListUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPortfolioDriveItemsListUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPortfolioDriveItemsListUseCase {
        return GetPortfolioDriveItemsListUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>(),
        )
    }
}
