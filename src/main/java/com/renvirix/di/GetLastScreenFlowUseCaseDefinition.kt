/*
 * Koin definition that builds a GetLastScreenFlowUseCase around the SettingsRepository from the
 * calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.GetLastScreenFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each call of this lambda constructs a fresh instance.
 */
val getLastScreenFlowUseCaseDefinition = { scope: Scope, _: DefinitionParameters ->
    GetLastScreenFlowUseCase(
        scope.get<SettingsRepository>()
    )
}
