/*
 * Builds a LeaveConversationUseCase for Koin by fetching its settings and conversations
 * repositories from the given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.LeaveConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LeaveConversationUseCaseFactory : Function2<Scope, DefinitionParameters, LeaveConversationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LeaveConversationUseCase {
        // Both lookups are unqualified and take no parameters. If either lookup fails, no instance
        // is created.
        return LeaveConversationUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
