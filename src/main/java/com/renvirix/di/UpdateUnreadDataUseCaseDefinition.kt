/*
 * Creates UpdateUnreadDataUseCase from the inventory and settings repositories bound in
 * repositoryModule.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolinfo.UpdateUnreadDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of UpdateUnreadDataUseCase; it reads no caller parameters.
 */
internal object UpdateUnreadDataUseCaseDefinition : Function2<Scope, DefinitionParameters, UpdateUnreadDataUseCase> {
    /**
     * Both dependencies are singles, so every use case built here shares the same repository
     * instances.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateUnreadDataUseCase =
        UpdateUnreadDataUseCase(
            scope.get<InventoryRepository>(),
            scope.get<SettingsRepository>(),
        )
}
