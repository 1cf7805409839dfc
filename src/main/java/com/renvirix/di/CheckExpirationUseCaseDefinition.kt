/*
 * Supplies Koin with a definition function that builds a CheckExpirationUseCase from repositories
 * already registered in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.purchase.CheckExpirationUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CheckExpirationUseCaseDefinition :
    (Scope, DefinitionParameters) -> CheckExpirationUseCase {

    /**
     * Each call builds a new instance. The get calls follow the constructor's order and fail if a
     * repository is not registered.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        CheckExpirationUseCase(
            p1.get<InventoryRepository>(),
            p1.get<SchoolRepository>(),
            p1.get<SettingsRepository>()
        )
}
