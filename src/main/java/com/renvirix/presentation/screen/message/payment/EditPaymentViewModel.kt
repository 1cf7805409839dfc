package com.renvirix.presentation.screen.message.payment

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Messages
import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsUseCase
import com.renvirix.domain.model.PaymentMethodItem
import com.renvirix.domain.model.PaymentWay
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Creating or editing the payment request [message]. The payment-method step offers the ways of
 * paying the school has switched on: at first every active one is picked ([paymentMethods]); the
 * user drops or adds them ([paymentOptions], which must not end empty). Bank transfer can only be
 * picked while the school has it ([paymentDetails] is then its method).
 */
class EditPaymentViewModel(
    val message: Messages,
    private val getCurrencyPaymentUseCase: GetCurrencyPaymentUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val saveMessageUseCase: SaveMessageUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
    private val getOrganizationPaymentMethodUseCase: GetOrganizationPaymentMethodUseCase,
    private val getPaymentRequestDetailsUseCase: GetPaymentRequestDetailsUseCase,
) : BaseViewModel() {

    private val _paymentOptions = MutableStateFlow<Set<PaymentWay>>(emptySet())
    /** The ways of paying picked for the request. */
    val paymentOptions: StateFlow<Set<PaymentWay>> = _paymentOptions

    /** The picked ways of paying, as the switches show them. */
    val paymentMethods: StateFlow<Set<PaymentWay>> = _paymentOptions

    private val _paymentDetails = MutableStateFlow<PaymentMethodItem?>(null)
    /** The school's active bank-transfer method; null when the school has none. */
    val paymentDetails: StateFlow<PaymentMethodItem?> = _paymentDetails

    init {
        viewModelScope.launch {
            val result = getOrganizationPaymentMethodUseCase(GetOrganizationPaymentMethodUseCase.Params())
            if (result is Result.Success.Value) {
                val active = result.value.filter { it.isActive && it.paymentWay != null }
                _paymentDetails.value = active.firstOrNull { it.paymentWay == PaymentWay.BANK_TRANSFER }
                _paymentOptions.value = active.mapNotNull { it.paymentWay }.toSet()
            }
        }
    }

    fun addPaymentOption(paymentWay: PaymentWay) {
        if (paymentWay == PaymentWay.BANK_TRANSFER && _paymentDetails.value == null) return
        _paymentOptions.value = _paymentOptions.value + paymentWay
    }

    fun removePaymentOption(paymentWay: PaymentWay) {
        _paymentOptions.value = _paymentOptions.value - paymentWay
    }
}
