/*
 * Supplies Koin with an OpenConversationUseCase constructed from the settings and conversations
 * repositories available in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.OpenConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OpenConversationUseCaseFactory : Function2<Scope, DefinitionParameters, OpenConversationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OpenConversationUseCase {
        // A fresh OpenConversationUseCase is built on each invoke, and the DefinitionParameters
        // argument is never consulted.
        return OpenConversationUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
