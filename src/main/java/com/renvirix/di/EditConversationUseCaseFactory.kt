/*
 * Builds an EditConversationUseCase on demand for Koin, passing it the settings and conversations
 * repositories taken from the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.EditConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EditConversationUseCaseFactory : Function2<Scope, DefinitionParameters, EditConversationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditConversationUseCase {
        // Each repository is fetched with a null qualifier and null parameters, matching only its
        // default unnamed binding.
        return EditConversationUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
