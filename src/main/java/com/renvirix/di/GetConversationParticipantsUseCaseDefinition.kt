/*
 * Constructs the use case for Koin from the settings and conversations repositories registered in
 * the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationParticipantsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationParticipantsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetConversationParticipantsUseCase> {
    /**
     * A new instance is returned on every invocation, and whether Koin reuses it depends on how
     * this definition is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationParticipantsUseCase =
        GetConversationParticipantsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
