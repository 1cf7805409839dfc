/*
 * Builds the partial-payment value view model from five use cases resolved from the scope, without
 * reading any values from the caller.
 */
package com.renvirix.di

import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.presentation.screen.message.payment.teacher_details.PaymentPartialValueViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds no state and matches the Koin definition function shape, so each invocation yields a new
 * view model.
 */
object PaymentPartialValueViewModelDefinition :
    Function2<Scope, DefinitionParameters, PaymentPartialValueViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PaymentPartialValueViewModel {
        // The parameters are ignored entirely, so values a caller passes never reach this view
        // model. The five use cases are passed positionally and must stay in the constructor's
        // order.
        return PaymentPartialValueViewModel(
            scope.get<GetCurrencyPaymentUseCase>(),
            scope.get<UpdateMessageUseCase>(),
            scope.get<SaveMessageUseCase>(),
            scope.get<SendMessageAfterSaveUseCase>(),
            scope.get<GetOrganizationPaymentMethodUseCase>()
        )
    }
}
