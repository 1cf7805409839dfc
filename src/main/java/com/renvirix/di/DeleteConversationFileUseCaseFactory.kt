/*
 * Creates a DeleteConversationFileUseCase for Koin, pulling its two repository dependencies from
 * the supplied scope in constructor order.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.DeleteConversationFileUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeleteConversationFileUseCaseFactory : Function2<Scope, DefinitionParameters, DeleteConversationFileUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteConversationFileUseCase {
        // The incoming DefinitionParameters are ignored, so values passed at the injection site
        // cannot change what gets built here.
        return DeleteConversationFileUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
