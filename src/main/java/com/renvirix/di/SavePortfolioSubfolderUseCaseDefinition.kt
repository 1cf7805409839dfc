/*
 * Produces a SavePortfolioSubfolderUseCase for Koin, backed by the FoxDrive repository and the
 * settings repository from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.SavePortfolioSubfolderUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Like the FoxDrive folder definition, it passes the FoxDrive repository first and ignores the
 * definition parameters.
 */
internal val SavePortfolioSubfolderUseCaseDefinition: Scope.(DefinitionParameters) -> SavePortfolioSubfolderUseCase = {
    SavePortfolioSubfolderUseCase(
        get<FoxDriveRepository>(),
        get<SettingsRepository>(),
    )
}
