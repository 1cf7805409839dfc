/*
 * Koin definition constructing UpdateLastSeenFeedUseCase from the scope's SettingsRepository and
 * FeedRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.UpdateLastSeenFeedUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateLastSeenFeedFactory : Function2<Scope, DefinitionParameters, UpdateLastSeenFeedUseCase> {
    /**
     * Identical wiring to SaveSeenFeedFactory, yet each factory yields its own use case type and
     * instance.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = UpdateLastSeenFeedUseCase(
        scope.get<SettingsRepository>(),
        scope.get<FeedRepository>()
    )
}
