/*
 * Builds a CheckAccessForLinkUseCase for Koin by resolving three repositories from the calling
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.domain.auth.CheckAccessForLinkUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Lookups run in argument order: SchoolClassRepository, then PupilsRepository, then
 * InventoryRepository; the first type without a definition makes scope.get fail and stops
 * construction.
 */
internal val CheckAccessForLinkUseCaseFactory:
    Function2<Scope, DefinitionParameters, CheckAccessForLinkUseCase> =
    {
        scope,
        parameterSet
        ->
        CheckAccessForLinkUseCase(
            scope.get<SchoolClassRepository>(),
            scope.get<PupilsRepository>(),
            scope.get<InventoryRepository>(),
        )
    }
