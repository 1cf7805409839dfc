/*
 * Builds a ChangeIsConversationMutedUseCase when Koin asks for one, taking both of its
 * repositories from the scope it is given.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.ChangeIsConversationMutedUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChangeIsConversationMutedUseCaseFactory : Function2<Scope, DefinitionParameters, ChangeIsConversationMutedUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChangeIsConversationMutedUseCase {
        // The null qualifier and null parameters pick the unnamed repository definitions. The
        // arguments are positional, so settings must come before conversations.
        return ChangeIsConversationMutedUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
