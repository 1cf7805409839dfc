/*
 * Supplies Koin with a function that builds MarkInstantMessagesAsReadUseCase around the scoped
 * MessagesRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.MarkInstantMessagesAsReadUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MarkInstantMessagesAsReadUseCaseDefinition :
    (Scope, DefinitionParameters) -> MarkInstantMessagesAsReadUseCase {
    /**
     * Resolution happens on each call, so this object holds no state of its own between
     * invocations.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MarkInstantMessagesAsReadUseCase =
        MarkInstantMessagesAsReadUseCase(
            scope.get<MessagesRepository>()
        )
}
