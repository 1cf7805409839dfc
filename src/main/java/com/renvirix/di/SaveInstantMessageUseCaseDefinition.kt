/*
 * Builds SaveInstantMessageUseCase for Koin, pulling MessagesRepository and SettingsRepository out
 * of the scope passed in.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.SaveInstantMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SaveInstantMessageUseCaseDefinition :
    (Scope, DefinitionParameters) -> SaveInstantMessageUseCase {
    /**
     * Each invocation performs two type-based lookups and returns a newly constructed use case.
     * Whether that instance is shared is decided where this definition is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SaveInstantMessageUseCase =
        SaveInstantMessageUseCase(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>()
        )
}
