/*
 * Builds a CloseOrReopenPaymentUseCase from the PaymentRepository resolved in the given Koin
 * scope, so the object can be passed wherever a Koin definition function is expected.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.domain.messages.CloseOrReopenPaymentUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CloseOrReopenPaymentUseCaseFactory : (Scope, DefinitionParameters) -> CloseOrReopenPaymentUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CloseOrReopenPaymentUseCase {
    return CloseOrReopenPaymentUseCase(
        scope.get<PaymentRepository>())
  }
}
