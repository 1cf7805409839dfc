/*
 * Supplies Koin with a definition that constructs GetClassNameForFeedUseCase from the scope's
 * settings and inventory repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.GetClassNameForFeedUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetClassNameForFeedFactory : Function2<Scope, DefinitionParameters, GetClassNameForFeedUseCase> {
    /**
     * Creates a fresh use case on every call, and scope.get throws if either repository has no
     * definition.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetClassNameForFeedUseCase(
        scope.get<SettingsRepository>(),
        scope.get<InventoryRepository>()
    )
}
