/*
 * Koin definition that constructs SignMessageUseCase with the MessagesRepository resolved from the
 * given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.SignMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SignMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> SignMessageUseCase {
    /**
     * Koin raises an error here if MessagesRepository has no binding reachable from this scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SignMessageUseCase =
        SignMessageUseCase(
            scope.get<MessagesRepository>()
        )
}
