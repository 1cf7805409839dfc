/*
 * Koin definition for the parent variant, GetPaymentRequestDetailsForParentUseCase, taking the
 * same two repositories as GetPaymentRequestDetailsFactory.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsForParentUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPaymentRequestDetailsForParentFactory : Function2<Scope, DefinitionParameters, GetPaymentRequestDetailsForParentUseCase> {
    /**
     * Wiring mirrors the non-parent factory exactly, so a change to either repository binding
     * affects both use cases.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetPaymentRequestDetailsForParentUseCase(
        scope.get<SettingsRepository>(),
        scope.get<PaymentRepository>()
    )
}
