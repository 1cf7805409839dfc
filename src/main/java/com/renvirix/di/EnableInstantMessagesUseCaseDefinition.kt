/*
 * Acts as a Koin definition function that creates an EnableInstantMessagesUseCase wired to the
 * scope's MessagesRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.EnableInstantMessagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnableInstantMessagesUseCaseDefinition :
    (Scope, DefinitionParameters) -> EnableInstantMessagesUseCase {
    /**
     * The repository is looked up by type on every invocation, so it must already be registered
     * and reachable from this scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EnableInstantMessagesUseCase =
        EnableInstantMessagesUseCase(
            scope.get<MessagesRepository>()
        )
}
