/*
 * Builds a PaymentMarkMemberAsUnpaidUseCase from the MessagesRepository resolved in the given Koin
 * scope, so the object can serve directly as a Koin definition function.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.messages.payment.PaymentMarkMemberAsUnpaidUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PaymentMarkMemberAsUnpaidUseCaseFactory :
    (Scope, DefinitionParameters) -> PaymentMarkMemberAsUnpaidUseCase {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentMarkMemberAsUnpaidUseCase {
    return PaymentMarkMemberAsUnpaidUseCase(
        scope.get<MessagesRepository>())
  }
}
