/*
 * Koin definition that builds LastSeenClassFeedFlowUseCase with the scope's SettingsRepository as
 * its sole dependency.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.LastSeenClassFeedFlowUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LastSeenClassFeedFlowFactory : Function2<Scope, DefinitionParameters, LastSeenClassFeedFlowUseCase> {
    /**
     * A new use case is created per invocation, holding whatever settings instance the scope
     * returns.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = LastSeenClassFeedFlowUseCase(
        scope.get<SettingsRepository>()
    )
}
