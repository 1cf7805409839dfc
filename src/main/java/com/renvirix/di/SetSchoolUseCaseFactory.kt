/*
 * Builds a SetSchoolUseCase for Koin by resolving its settings and inventory repositories from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.SetSchoolUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, SettingsRepository then InventoryRepository; scope.get fails if either
 * type has no definition.
 */
internal val SetSchoolUseCaseFactory:
    Function2<Scope, DefinitionParameters, SetSchoolUseCase> =
    {
        scope,
        parameterSet
        ->
        SetSchoolUseCase(
            scope.get<SettingsRepository>(),
            scope.get<InventoryRepository>(),
        )
    }
