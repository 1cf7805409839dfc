/*
 * Wires the use case into Koin by resolving the settings and conversations repositories from the
 * requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.SetConversationMembersReadonlyUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SetConversationMembersReadonlyUseCaseDefinition :
    Function2<Scope, DefinitionParameters, SetConversationMembersReadonlyUseCase> {
    /**
     * Injection-time parameters are ignored and cannot reach the use case, and settings precedes
     * conversations positionally.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SetConversationMembersReadonlyUseCase =
        SetConversationMembersReadonlyUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
