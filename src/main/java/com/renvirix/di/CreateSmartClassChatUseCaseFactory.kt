/*
 * Produces a CreateSmartClassChatUseCase for Koin by resolving the settings and conversations
 * repositories from the scope it is passed.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.smart_class.CreateSmartClassChatUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateSmartClassChatUseCaseFactory : Function2<Scope, DefinitionParameters, CreateSmartClassChatUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateSmartClassChatUseCase {
        // Both lookups use no qualifier and no parameters, so only the default definition of each
        // repository type can satisfy them.
        return CreateSmartClassChatUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<ConversationsRepository>(null, null)
        )
    }

}
