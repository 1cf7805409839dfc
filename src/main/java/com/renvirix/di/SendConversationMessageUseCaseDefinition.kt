/*
 * Creates the use case for Koin, drawing its settings and conversations repositories from the
 * scope passed in.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.SendConversationMessageUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a stateless Function2 object, it fits Koin's definition shape and can be registered without a
 * lambda.
 */
object SendConversationMessageUseCaseDefinition :
    Function2<Scope, DefinitionParameters, SendConversationMessageUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SendConversationMessageUseCase =
        SendConversationMessageUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
