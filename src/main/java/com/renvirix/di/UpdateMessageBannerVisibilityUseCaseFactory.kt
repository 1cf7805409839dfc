/*
 * Constructs an UpdateMessageBannerVisibilityUseCase for Koin, giving it only the settings
 * repository resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.UpdateMessageBannerVisibilityUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateMessageBannerVisibilityUseCaseFactory : Function2<Scope, DefinitionParameters, UpdateMessageBannerVisibilityUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateMessageBannerVisibilityUseCase {
        // Only SettingsRepository must be registered for this to succeed. The inventory repository
        // that the reading counterpart receives is not used here.
        return UpdateMessageBannerVisibilityUseCase(
          scope.get<SettingsRepository>(null, null)
        )
    }

}
