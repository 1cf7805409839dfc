/*
 * Gives Koin a function that constructs a CreateConversationUseCase from the repositories
 * registered in the resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.CreateConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateConversationUseCaseFactory : Function2<Scope, DefinitionParameters, CreateConversationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateConversationUseCase {
        // A new instance is made on every invoke. Whether Koin caches it depends on how this
        // function is registered.
        return CreateConversationUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
