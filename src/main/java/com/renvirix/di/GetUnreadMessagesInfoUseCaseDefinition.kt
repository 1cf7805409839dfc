/*
 * Builds a GetUnreadMessagesInfoUseCase by fetching the settings and messages repositories from a
 * Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetUnreadMessagesInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetUnreadMessagesInfoUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): GetUnreadMessagesInfoUseCase {
        // The settings repository is passed before the messages repository, the same order that
        // GetMessagesUseCaseDefinition uses.
        return GetUnreadMessagesInfoUseCase(
            scope.get<SettingsRepository>(),
            scope.get<MessagesRepository>()
        )
    }
}
