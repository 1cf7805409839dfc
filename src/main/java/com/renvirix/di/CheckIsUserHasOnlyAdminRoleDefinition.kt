/*
 * Builds a CheckIsUserHasOnlyAdminRole check for Koin from the settings and inventory repositories
 * that the calling scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.CheckIsUserHasOnlyAdminRole
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CheckIsUserHasOnlyAdminRoleDefinition :
    Function2<Scope, DefinitionParameters, CheckIsUserHasOnlyAdminRole> {

    /**
     * Both lookups run before construction, so a missing definition for either repository makes
     * Koin throw and no instance is created.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        CheckIsUserHasOnlyAdminRole(
            scope.get<SettingsRepository>(),
            scope.get<InventoryRepository>()
        )
}
