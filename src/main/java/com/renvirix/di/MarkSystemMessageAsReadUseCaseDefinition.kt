/*
 * Produces a MarkSystemMessageAsReadUseCase with the messages repository as its sole dependency,
 * looked up in a Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.MarkSystemMessageAsReadUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MarkSystemMessageAsReadUseCaseDefinition {
    operator fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): MarkSystemMessageAsReadUseCase {
        // Koin throws at this lookup if MessagesRepository has no definition reachable from this
        // scope.
        return MarkSystemMessageAsReadUseCase(
            scope.get<MessagesRepository>()
        )
    }
}
