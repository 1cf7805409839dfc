/*
 * Builds a GetInstantMessageTranslationUseCase for Koin. The object itself is the (Scope,
 * DefinitionParameters) function, so it can be passed straight to a definition.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.GetInstantMessageTranslationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetInstantMessageTranslationUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetInstantMessageTranslationUseCase {
    /**
     * Resolves MessagesRepository from the given scope at call time and passes it as the sole
     * constructor argument.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): GetInstantMessageTranslationUseCase =
        GetInstantMessageTranslationUseCase(
            scope.get<MessagesRepository>()
        )
}
