/*
 * Koin definition that builds a SaveLastScreenUseCase around the SettingsRepository resolved in
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.SaveLastScreenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This lambda ignores any injection parameters.
 */
val saveLastScreenUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    SaveLastScreenUseCase(
        scope.get<SettingsRepository>()
    )
}
