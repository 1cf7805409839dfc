/*
 * Builds an IsTranslationsAllowedUseCase for Koin from the school class and settings repositories
 * that the given scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsTranslationsAllowedUseCaseDefinition : Function2<Scope, DefinitionParameters, IsTranslationsAllowedUseCase> {

    /**
     * Unlike its neighbours, this constructor takes the school class repository first and the
     * settings repository second, so the two lookups follow that order.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        IsTranslationsAllowedUseCase(
            scope.get<SchoolClassRepository>(),
            scope.get<SettingsRepository>()
        )
}
