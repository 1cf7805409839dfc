/*
 * Builds a GetMessagesUseCase by resolving the settings and messages repositories from a Koin
 * scope, in that order.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetMessagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessagesUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): GetMessagesUseCase {
        // Settings comes first here. Swapping the lookups would fail to compile only if the two
        // parameter types differ at that position.
        return GetMessagesUseCase(
            scope.get<SettingsRepository>(),
            scope.get<MessagesRepository>()
        )
    }
}
