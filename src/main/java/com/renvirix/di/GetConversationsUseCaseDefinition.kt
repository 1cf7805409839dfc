/*
 * Gives Koin a definition that creates the use case from the scope's conversations and settings
 * repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetConversationsUseCase> {
    /**
     * The argument order, conversations then settings, follows the constructor positionally, and
     * the unused parameters only satisfy the definition signature.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationsUseCase = GetConversationsUseCase(
        scope.get<ConversationsRepository>(),
        scope.get<SettingsRepository>(),
    )
}
