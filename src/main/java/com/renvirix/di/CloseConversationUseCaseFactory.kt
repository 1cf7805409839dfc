/*
 * Supplies Koin with a CloseConversationUseCase whose settings and conversations repositories are
 * looked up in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.CloseConversationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CloseConversationUseCaseFactory : Function2<Scope, DefinitionParameters, CloseConversationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CloseConversationUseCase {
        // The arguments follow the constructor's parameter order, settings first. Swapping them
        // only compiles if the two types happen to coincide.
        return CloseConversationUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
