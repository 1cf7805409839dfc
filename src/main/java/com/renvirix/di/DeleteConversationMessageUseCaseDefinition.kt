/*
 * Builds the use case for Koin by resolving a SettingsRepository and a ConversationsRepository
 * from the scope that requests it.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.DeleteConversationMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeleteConversationMessageUseCaseDefinition :
    Function2<Scope, DefinitionParameters, DeleteConversationMessageUseCase> {
    /**
     * Definition parameters go unused, and a missing registration for either repository makes
     * scope.get throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteConversationMessageUseCase =
        DeleteConversationMessageUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
