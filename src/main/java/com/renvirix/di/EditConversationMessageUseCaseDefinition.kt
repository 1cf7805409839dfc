/*
 * Creates a new use case each time Koin reaches this definition, passing in two repositories taken
 * from the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.EditConversationMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EditConversationMessageUseCaseDefinition :
    Function2<Scope, DefinitionParameters, EditConversationMessageUseCase> {
    /**
     * Arguments are positional, so settings before conversations has to follow the constructor's
     * parameter order.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditConversationMessageUseCase =
        EditConversationMessageUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
