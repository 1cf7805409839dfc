/*
 * Builds a GetFoxDriveItemToShareLinkUseCase for Koin by resolving its two repositories from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.foxdrive.GetFoxDriveItemToShareLinkUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SettingsRepository is passed first and FoxDriveRepository second, matching the constructor's
 * positional order; scope.get fails on a missing definition.
 */
internal val GetFoxDriveItemToShareLinkUseCaseFactory:
    Function2<Scope, DefinitionParameters, GetFoxDriveItemToShareLinkUseCase> =
    {
        scope,
        parameterSet
        ->
        GetFoxDriveItemToShareLinkUseCase(
            scope.get<SettingsRepository>(),
            scope.get<FoxDriveRepository>(),
        )
    }
