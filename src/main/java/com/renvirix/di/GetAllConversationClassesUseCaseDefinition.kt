/*
 * Wires the use case into Koin, handing it the SettingsRepository and ConversationsRepository
 * resolved from the current scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetAllConversationClassesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetAllConversationClassesUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetAllConversationClassesUseCase> {
    /**
     * Nothing is read from parameters, so values passed with parametersOf have no effect, and an
     * unregistered repository type makes the call fail.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetAllConversationClassesUseCase =
        GetAllConversationClassesUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
