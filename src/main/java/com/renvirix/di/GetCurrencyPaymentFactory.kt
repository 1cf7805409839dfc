/*
 * Koin definition producing GetCurrencyPaymentUseCase, wired with the scope's SettingsRepository
 * and SchoolRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.currency.GetCurrencyPaymentUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCurrencyPaymentFactory : Function2<Scope, DefinitionParameters, GetCurrencyPaymentUseCase> {
    /**
     * Arguments are positional, so their order must track the use case constructor: settings
     * first, then school.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetCurrencyPaymentUseCase(
        scope.get<SettingsRepository>(),
        scope.get<SchoolRepository>()
    )
}
