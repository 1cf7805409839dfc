/*
 * Koin definition that builds GetPaymentRequestDetailsUseCase from the scope's SettingsRepository
 * and PaymentRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPaymentRequestDetailsFactory : Function2<Scope, DefinitionParameters, GetPaymentRequestDetailsUseCase> {
    /**
     * Each call yields a new use case, while the repositories come from whatever definitions the
     * same scope holds.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetPaymentRequestDetailsUseCase(
        scope.get<SettingsRepository>(),
        scope.get<PaymentRepository>()
    )
}
