/*
 * Builds a GetVideoConferenceLinkUseCase for Koin from the messages, conversations and settings
 * repositories, all looked up in the scope given to invoke.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetVideoConferenceLinkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetVideoConferenceLinkUseCaseDefinition : (Scope, DefinitionParameters) -> GetVideoConferenceLinkUseCase {
    /**
     * The lookups run in the order written: messages, then conversations, then settings. Named
     * arguments tie each one to its constructor parameter, and any missing binding makes scope.get
     * throw.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetVideoConferenceLinkUseCase(
        messagesRepository = scope.get<MessagesRepository>(),
        conversationsRepository = scope.get<ConversationsRepository>(),
        settingsRepository = scope.get<SettingsRepository>()
    )
}
