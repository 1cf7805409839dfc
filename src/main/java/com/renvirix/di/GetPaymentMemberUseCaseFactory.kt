/*
 * Builds a GetPaymentMemberUseCase by resolving the settings, messages and payment repositories
 * from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetPaymentMemberUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPaymentMemberUseCaseFactory : (Scope, DefinitionParameters) -> GetPaymentMemberUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPaymentMemberUseCase {
    // The three lookups run in argument order each time the factory is invoked; if any type is
    // unregistered, scope.get throws before the use case is built.
    return GetPaymentMemberUseCase(
        scope.get<SettingsRepository>(),
        scope.get<MessagesRepository>(),
        scope.get<PaymentRepository>())
  }
}
