/*
 * Supplies Koin with a DeletePortfolioAllFilesUseCase, wired to the PortfolioRepository that the
 * requesting scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.DeletePortfolioAllFilesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a singleton Function2 of Scope and DefinitionParameters, this object can be handed to Koin
 * wherever a definition lambda is expected.
 */
internal object DeletePortfolioAllFilesUseCaseDefinition :
    Function2<Scope, DefinitionParameters, DeletePortfolioAllFilesUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeletePortfolioAllFilesUseCase {
        return DeletePortfolioAllFilesUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}
