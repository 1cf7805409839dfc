/*
 * Constructs a GetConversationInfoUseCase for Koin from the settings repository alone, which it
 * resolves from the given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetConversationInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetConversationInfoUseCaseFactory : Function2<Scope, DefinitionParameters, GetConversationInfoUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetConversationInfoUseCase {
        // There is no conversations repository here, so only a SettingsRepository definition has
        // to exist.
        return GetConversationInfoUseCase(
          scope.get<SettingsRepository>(null, null)
        )
    }

}
