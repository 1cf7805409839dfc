/*
 * Koin definition constructing SaveSeenFeedUseCase from the scope's SettingsRepository and
 * FeedRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.SaveSeenFeedUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SaveSeenFeedFactory : Function2<Scope, DefinitionParameters, SaveSeenFeedUseCase> {
    /**
     * Settings precedes FeedRepository, following the use case constructor's parameter order.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = SaveSeenFeedUseCase(
        scope.get<SettingsRepository>(),
        scope.get<FeedRepository>()
    )
}
