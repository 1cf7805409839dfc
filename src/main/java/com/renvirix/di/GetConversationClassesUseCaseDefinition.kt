/*
 * Koin definition that builds the use case from two repositories resolved in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationClassesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Its Function2 supertype mirrors Koin's Scope.(DefinitionParameters) -> T definition type, which
 * is why the scope arrives as an ordinary first argument.
 */
object GetConversationClassesUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetConversationClassesUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationClassesUseCase =
        GetConversationClassesUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConversationsRepository>(),
        )
}
