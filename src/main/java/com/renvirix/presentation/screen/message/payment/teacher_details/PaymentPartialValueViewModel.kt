package com.renvirix.presentation.screen.message.payment.teacher_details

import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * Entering the partial amount a member paid of a payment request.
 */
class PaymentPartialValueViewModel(
    private val getCurrencyPaymentUseCase: GetCurrencyPaymentUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val saveMessageUseCase: SaveMessageUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
    private val getOrganizationPaymentMethodUseCase: GetOrganizationPaymentMethodUseCase,
) : BaseViewModel()
