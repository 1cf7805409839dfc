/*
 * Creates a MarkMessagesAsReadUseCase that depends only on the messages repository taken from the
 * Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.MarkMessagesAsReadUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MarkMessagesAsReadUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): MarkMessagesAsReadUseCase {
        // Unlike the mark-as-done definition, no settings repository is resolved here, only the
        // messages repository.
        return MarkMessagesAsReadUseCase(
            scope.get<MessagesRepository>()
        )
    }
}
