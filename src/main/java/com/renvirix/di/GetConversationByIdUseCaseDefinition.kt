/*
 * Supplies Koin with a definition that needs only ConversationsRepository, and no
 * SettingsRepository is looked up here.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationByIdUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetConversationByIdUseCase> {
    /**
     * DefinitionParameters is accepted to fit Koin's definition signature but is never read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationByIdUseCase =
        GetConversationByIdUseCase(
            scope.get<ConversationsRepository>(),
        )
}
