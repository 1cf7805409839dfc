/*
 * Builds a GetUserRolesForSchoolUseCase for Koin from the settings and inventory repositories
 * resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetUserRolesForSchoolUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetUserRolesForSchoolUseCase {
    /**
     * Each invocation constructs a new use case. Both lookups must succeed; a missing settings or
     * inventory binding makes scope.get throw before the object exists.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetUserRolesForSchoolUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        inventoryRepository = scope.get<InventoryRepository>()
    )
}
