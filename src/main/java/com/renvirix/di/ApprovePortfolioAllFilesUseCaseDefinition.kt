/*
 * Supplies Koin with an ApprovePortfolioAllFilesUseCase built from the PortfolioRepository that it
 * resolves from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.ApprovePortfolioAllFilesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApprovePortfolioAllFilesUseCaseDefinition :
    Function2<Scope, DefinitionParameters, ApprovePortfolioAllFilesUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApprovePortfolioAllFilesUseCase {
        // Constructs a new instance on each call, and scope.get throws when no PortfolioRepository
        // definition can be reached from this scope.
        return ApprovePortfolioAllFilesUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}
