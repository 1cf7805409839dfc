/*
 * Koin definition that constructs the use case with the settings and conversations repositories
 * found in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.MarkAsReadConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MarkAsReadConversationUseCaseDefinition :
    Function2<Scope, DefinitionParameters, MarkAsReadConversationUseCase> {
    /**
     * Koin invokes this with the resolving scope, and any supplied definition parameters are
     * discarded.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MarkAsReadConversationUseCase =
        MarkAsReadConversationUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
