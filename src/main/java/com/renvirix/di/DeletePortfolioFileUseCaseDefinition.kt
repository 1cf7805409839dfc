/*
 * Supplies Koin with a DeletePortfolioFileUseCase, wired to the PortfolioRepository found in the
 * requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.DeletePortfolioFileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeletePortfolioFileUseCaseDefinition :
    Function2<Scope, DefinitionParameters, DeletePortfolioFileUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeletePortfolioFileUseCase {
        // Each invocation yields a separate use case instance, and resolution fails if no
        // PortfolioRepository definition is visible.
        return DeletePortfolioFileUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}
