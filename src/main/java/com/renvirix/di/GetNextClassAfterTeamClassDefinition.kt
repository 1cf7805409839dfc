/*
 * Supplies Koin with a GetNextClassAfterTeamClass built from the inventory and settings
 * repositories that the current scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetNextClassAfterTeamClass
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Unlike most definitions here, the inventory repository comes first and the settings repository
 * second, following this constructor's order.
 */
internal val GetNextClassAfterTeamClassDefinition: Scope.(DefinitionParameters) -> GetNextClassAfterTeamClass = {
    GetNextClassAfterTeamClass(
        get<InventoryRepository>(),
        get<SettingsRepository>(),
    )
}
