/*
 * Builds an UploadClassLogoUseCase for Koin from the settings, school class and inventory
 * repositories. All three are resolved from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.UploadClassLogoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UploadClassLogoUseCaseDefinition : (Scope, DefinitionParameters) -> UploadClassLogoUseCase {
    /**
     * Named arguments are evaluated in the order written, so settings resolves first. A missing
     * binding for any of the three repositories makes scope.get throw before the use case is
     * built.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = UploadClassLogoUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>(),
        inventoryRepository = scope.get<InventoryRepository>()
    )
}
