/*
 * Builds a GetPortfolioParentFolderIdUseCase for Koin, resolving its single dependency from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.domain.portfolio.GetPortfolioParentFolderIdUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Only FoxDriveRepository is looked up, and scope.get fails if the scope has no definition for it.
 */
internal val GetPortfolioParentFolderIdUseCaseFactory:
    Function2<Scope, DefinitionParameters, GetPortfolioParentFolderIdUseCase> =
    {
        scope,
        parameterSet
        ->
        GetPortfolioParentFolderIdUseCase(
            scope.get<FoxDriveRepository>(),
        )
    }
