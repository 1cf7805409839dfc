/*
 * Builds a GetAlertScreenVisibilityUseCase for Koin by resolving its SettingsRepository from the
 * given scope and ignoring the definition parameters.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetAlertScreenVisibilityUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlertScreenVisibilityUseCaseFactory : Function2<Scope, DefinitionParameters, GetAlertScreenVisibilityUseCase> {
    /**
     * Each invocation constructs a new use case, and Koin's get fails if the scope has no
     * SettingsRepository definition.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetAlertScreenVisibilityUseCase = GetAlertScreenVisibilityUseCase(
        scope.get<SettingsRepository>(),
    )
}
