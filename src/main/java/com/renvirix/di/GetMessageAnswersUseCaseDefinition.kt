/*
 * Koin definition that turns the current scope's MessagesRepository into a new
 * GetMessageAnswersUseCase.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.GetMessageAnswersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessageAnswersUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetMessageAnswersUseCase {
    /**
     * The lookup happens on each call, and a missing MessagesRepository binding makes Koin raise
     * an error here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetMessageAnswersUseCase =
        GetMessageAnswersUseCase(
            scope.get<MessagesRepository>()
        )
}
