/*
 * Builds an IsNeedShowNewAppPopUpUseCase for Koin from a SettingsRepository and an Android
 * Context, both resolved from the calling scope.
 */
package com.renvirix.di

import android.content.Context
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.IsNeedShowNewAppPopUpUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsNeedShowNewAppPopUpUseCaseDefinition : Function2<Scope, DefinitionParameters, IsNeedShowNewAppPopUpUseCase> {
    /**
     * The Context is fetched like any other dependency, so it must be available as a Koin
     * definition in this scope, or resolution fails.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsNeedShowNewAppPopUpUseCase = IsNeedShowNewAppPopUpUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        context = scope.get<Context>()
    )
}
