/*
 * Builds a ChangePaymentPaidAmountUseCase from the MessagesRepository resolved in the given Koin
 * scope; its (Scope, DefinitionParameters) function type lets the object serve directly as a Koin
 * definition.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.payment.ChangePaymentPaidAmountUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChangePaymentPaidAmountUseCaseFactory : (Scope, DefinitionParameters) -> ChangePaymentPaidAmountUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ChangePaymentPaidAmountUseCase {
    return ChangePaymentPaidAmountUseCase(
        scope.get<MessagesRepository>())
  }
}
