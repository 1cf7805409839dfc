/*
 * Builds a DeleteClassLogoUseCase for Koin from three repositories: settings, school class and
 * inventory. All three are resolved from the scope passed in.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.DeleteClassLogoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeleteClassLogoUseCaseDefinition : (Scope, DefinitionParameters) -> DeleteClassLogoUseCase {
    /**
     * Named arguments are evaluated in the order written, so the settings repository is resolved
     * first. A missing binding for any of the three stops construction with an exception from
     * scope.get.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = DeleteClassLogoUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>(),
        inventoryRepository = scope.get<InventoryRepository>()
    )
}
