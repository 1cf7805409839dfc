/*
 * Builds the payment-editing view model from one Messages value the caller supplies and six use
 * cases resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.data.entities.Messages
import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsUseCase
import com.renvirix.presentation.screen.message.payment.EditPaymentViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Holds no state and has the shape of a Koin definition function, taking a scope and parameters
 * and returning a view model, so each invocation creates a new EditPaymentViewModel.
 */
object EditPaymentViewModelDefinition : Function2<Scope, DefinitionParameters, EditPaymentViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): EditPaymentViewModel {

        // Only index 0 of the parameters is read, so any extra values are ignored, and a missing
        // one makes elementAt throw. Arguments are positional and must follow the constructor's
        // order.
        return EditPaymentViewModel(
            parameters.elementAt(0, Messages::class),
            scope.get<GetCurrencyPaymentUseCase>(),
            scope.get<UpdateMessageUseCase>(),
            scope.get<SaveMessageUseCase>(),
            scope.get<SendMessageAfterSaveUseCase>(),
            scope.get<GetOrganizationPaymentMethodUseCase>(),
            scope.get<GetPaymentRequestDetailsUseCase>()
        )
    }
}
