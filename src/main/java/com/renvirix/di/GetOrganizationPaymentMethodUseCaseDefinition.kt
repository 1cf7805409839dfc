/*
 * Creates a GetOrganizationPaymentMethodUseCase for Koin with the settings and messages
 * repositories resolved from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition parameters are unused, and both dependencies come from get, which fails if no
 * definition is registered.
 */
internal val GetOrganizationPaymentMethodUseCaseDefinition: Scope.(DefinitionParameters) -> GetOrganizationPaymentMethodUseCase = {
    GetOrganizationPaymentMethodUseCase(
        get<SettingsRepository>(),
        get<MessagesRepository>(),
    )
}
