/*
 * Supplies Koin with a DeleteConversationUseCase built from the settings and conversations
 * repositories found in the resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.DeleteConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeleteConversationUseCaseFactory : Function2<Scope, DefinitionParameters, DeleteConversationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteConversationUseCase {
        // Settings is resolved first and conversations second. A missing definition for either one
        // makes Koin throw during the lookup.
        return DeleteConversationUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
