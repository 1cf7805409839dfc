/*
 * Koin definition that hands the use case its two repositories, pulled from the scope at
 * resolution time.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationStatusUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationStatusUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetConversationStatusUseCase> {
    /**
     * Here ConversationsRepository comes first and SettingsRepository second, and because the
     * arguments are positional this order has to track the constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationStatusUseCase =
        GetConversationStatusUseCase(
            scope.get<ConversationsRepository>(),
            scope.get<SettingsRepository>(),
        )
}
