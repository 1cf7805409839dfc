/*
 * Gives Koin a GetConversationMessagesUseCase wired with the settings and conversations
 * repositories resolved from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationMessagesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationMessagesUseCaseFactory : Function2<Scope, DefinitionParameters, GetConversationMessagesUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationMessagesUseCase {
        // The arguments are positional, settings before conversations, and the definition
        // parameters passed to invoke go unused.
        return GetConversationMessagesUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
