/*
 * Supplies Koin with an ApprovePortfolioFileUseCase, whose only dependency, a PortfolioRepository,
 * is looked up in the scope passed to invoke.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.ApprovePortfolioFileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implementing Function2 of Scope and DefinitionParameters gives the object the shape of a Koin
 * definition lambda.
 */
internal object ApprovePortfolioFileUseCaseDefinition :
    Function2<Scope, DefinitionParameters, ApprovePortfolioFileUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApprovePortfolioFileUseCase {
        return ApprovePortfolioFileUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}
