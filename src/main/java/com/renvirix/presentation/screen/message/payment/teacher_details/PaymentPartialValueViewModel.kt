package com.renvirix.presentation.screen.message.payment.teacher_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.model.messages.payment.CurrencyPayment
import kotlinx.coroutines.launch

/**
 * Entering the partial amount a member paid of a payment request.
 */
class PaymentPartialValueViewModel(
    private val getCurrencyPaymentUseCase: GetCurrencyPaymentUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val saveMessageUseCase: SaveMessageUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
    private val getOrganizationPaymentMethodUseCase: GetOrganizationPaymentMethodUseCase,
) : BaseViewModel() {

    private val currencyLiveData = MutableLiveData(CurrencyPayment.EUR)
    /** The school's currency, which the amount is entered in. */
    val currency: LiveData<CurrencyPayment> = currencyLiveData

    private val amountErrorLiveData = MutableLiveData(false)
    /** The entered amount is no number above zero, or more than is still open. */
    val amountError: LiveData<Boolean> = amountErrorLiveData

    init {
        viewModelScope.launch {
            getCurrencyPaymentUseCase(GetCurrencyPaymentUseCase.Params()).getValueOrNull()?.let { currencyLiveData.value = it }
        }
    }

    /** The amount [text] stands for when it is above zero and at most [openAmount]; else null (and the error shows). */
    fun amount(text: String, openAmount: Double): Double? {
        val amount = text.trim().replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 && it <= openAmount + 0.001 }
        amountErrorLiveData.value = amount == null
        return amount
    }
}
