/*
 * Builds a MoveItemToFolderUseCase for Koin from one repository resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.domain.foxdrive.MoveItemToFolderUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * FoxDriveRepository is the only lookup; scope.get fails if it has no definition.
 */
internal val MoveItemToFolderUseCaseFactory:
    Function2<Scope, DefinitionParameters, MoveItemToFolderUseCase> =
    {
        scope,
        parameterSet
        ->
        MoveItemToFolderUseCase(
            scope.get<FoxDriveRepository>(),
        )
    }
