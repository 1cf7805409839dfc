/*
 * Wires a RemoveGroupFromChatUseCase for Koin from the settings and conversations repositories
 * available in the running scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.smart_class.RemoveGroupFromChatUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Settings precedes conversations, matching the positional order the use case constructor expects.
 */
internal val RemoveGroupFromChatUseCaseDefinition: Scope.(DefinitionParameters) -> RemoveGroupFromChatUseCase = {
    RemoveGroupFromChatUseCase(
        get<SettingsRepository>(),
        get<ConversationsRepository>(),
    )
}
