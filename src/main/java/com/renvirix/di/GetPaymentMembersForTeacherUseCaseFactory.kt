/*
 * Builds a GetPaymentMembersForTeacherUseCase from three repositories resolved in the given Koin
 * scope, with the same types and order as the single-member payment factory.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.payment.GetPaymentMembersForTeacherUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPaymentMembersForTeacherUseCaseFactory : (Scope, DefinitionParameters) -> GetPaymentMembersForTeacherUseCase {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPaymentMembersForTeacherUseCase {
    // Settings, messages, then the payment repository are passed positionally; a missing
    // definition for any of them makes scope.get throw.
    return GetPaymentMembersForTeacherUseCase(
        scope.get<SettingsRepository>(),
        scope.get<MessagesRepository>(),
        scope.get<PaymentRepository>())
  }
}
