/*
 * Builds the use case inside Koin from the conversations and settings repositories resolved in the
 * requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.HasUnreadConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HasUnreadConversationUseCaseDefinition :
    Function2<Scope, DefinitionParameters, HasUnreadConversationUseCase> {
    /**
     * Each get throws when its type cannot be resolved here, so both repositories need a loaded
     * definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HasUnreadConversationUseCase =
        HasUnreadConversationUseCase(
            scope.get<ConversationsRepository>(),
            scope.get<SettingsRepository>(),
        )
}
