/*
 * Koin definition building LastSeenGlobalFeedFlowUseCase from the scope's SettingsRepository only.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.LastSeenGlobalFeedFlowUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LastSeenGlobalFeedFlowFactory : Function2<Scope, DefinitionParameters, LastSeenGlobalFeedFlowUseCase> {
    /**
     * Same wiring as the class-feed counterpart, so both flow use cases depend on the same
     * settings binding.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = LastSeenGlobalFeedFlowUseCase(
        scope.get<SettingsRepository>()
    )
}
