/*
 * Builds a GetMessagePaymentDetailsUseCase from repositories resolved in the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetMessagePaymentDetailsUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetMessagePaymentDetailsUseCaseFactory : (Scope, DefinitionParameters) -> GetMessagePaymentDetailsUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetMessagePaymentDetailsUseCase {
    // SettingsRepository goes first and PaymentRepository second; both must be registered, or
    // scope.get throws.
    return GetMessagePaymentDetailsUseCase(
        scope.get<SettingsRepository>(),
        scope.get<PaymentRepository>())
  }
}
