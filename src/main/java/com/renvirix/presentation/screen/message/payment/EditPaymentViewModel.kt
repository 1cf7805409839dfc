package com.renvirix.presentation.screen.message.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.domain.currency.GetCurrencyPaymentUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.payment.GetOrganizationPaymentMethodUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsUseCase
import com.renvirix.domain.model.PaymentMethodItem
import com.renvirix.domain.model.PaymentWay
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.model.messages.payment.CurrencyPayment
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.BaseMessageNormalViewModel
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Creating or editing the payment request [message] (a new one has no id). The payment-method
 * step offers the ways of paying the school has switched on: at first every active one is picked
 * ([paymentMethods]); the user drops or adds them ([paymentOptions], which must not end empty).
 * Bank transfer can only be picked while the school has it ([paymentDetails] is then its method).
 * Then the reason (topic, text, due date), the amount per pupil in the school's currency, and the
 * pupils who pay.
 */
class EditPaymentViewModel(
    val message: Messages,
    private val getCurrencyPaymentUseCase: GetCurrencyPaymentUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val saveMessageUseCase: SaveMessageUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
    private val getOrganizationPaymentMethodUseCase: GetOrganizationPaymentMethodUseCase,
    private val getPaymentRequestDetailsUseCase: GetPaymentRequestDetailsUseCase,
) : BaseMessageNormalViewModel(message.id) {

    private val _paymentOptions = MutableStateFlow<Set<PaymentWay>>(emptySet())
    /** The ways of paying picked for the request. */
    val paymentOptions: StateFlow<Set<PaymentWay>> = _paymentOptions

    /** The picked ways of paying, as the switches show them. */
    val paymentMethods: StateFlow<Set<PaymentWay>> = _paymentOptions

    private val _paymentDetails = MutableStateFlow<PaymentMethodItem?>(null)
    /** The school's active bank-transfer method; null when the school has none. */
    val paymentDetails: StateFlow<PaymentMethodItem?> = _paymentDetails

    private val amountLiveData = MutableLiveData(message.paymentAmountPerPupil.orEmpty())
    /** The amount each pupil pays, as written. */
    val amount: LiveData<String> get() = amountLiveData

    private val currencyLiveData = MutableLiveData(CurrencyPayment.get(message.paymentCurrency))
    val currency: LiveData<CurrencyPayment> get() = currencyLiveData

    /** A positive amount is needed. */
    val isAmountValid: Boolean
        get() = parseAmount(amountLiveData.value) != null

    override val participants: LiveData<List<SelectableParticipant>> = participantsLiveData
    override val isSelectedParticipantsValid: LiveData<Boolean> = participantsLiveData.map { list -> list.any { it.checked } }

    init {
        if (isEdit) {
            messageLiveData.value = message
            messageTopicLiveData.value = message.topic.orEmpty()
            messageContentLiveData.value = message.html.orEmpty()
            dateLiveData.value = message.dueDate
        }
        viewModelScope.launch {
            if (message.id == null) {
                getCurrencyPaymentUseCase(GetCurrencyPaymentUseCase.Params()).getValueOrNull()?.let { currencyLiveData.value = it }
            }
            val result = getOrganizationPaymentMethodUseCase(GetOrganizationPaymentMethodUseCase.Params())
            if (result is Result.Success.Value) {
                val active = result.value.filter { it.isActive && it.paymentWay != null }
                _paymentDetails.value = active.firstOrNull { it.paymentWay == PaymentWay.BANK_TRANSFER }
                val edited = message.paymentOptions?.split(",")?.mapNotNull { PaymentWay.get(it.trim()) }?.toSet()
                _paymentOptions.value = edited ?: active.mapNotNull { it.paymentWay }.toSet()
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

    fun onAmountChanged(text: String) {
        amountLiveData.value = text
    }

    override fun onBackPressed() {
        popActionLiveData.value = false
    }

    /** Saves a new request, or the changes of an edited one, and sends it to the checked pupils. */
    override fun onSendMessageClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        val recipients = participantsLiveData.value.orEmpty()
        val recipientIds = recipients.filter { it.checked }.map { it.person.id }
        val request = message.apply {
            messageType = MessageTemplate.PAYMENT.value
            topic = messageTopicLiveData.value
            content = messageContentLiveData.value
            dueDate = dateLiveData.value
            paymentAmountPerPupil = parseAmount(amountLiveData.value)?.toString()
            paymentCurrency = currencyLiveData.value?.code
            paymentOptions = _paymentOptions.value.joinToString(",") { it.value }
            recipientsType = if (recipients.all { it.checked }) RecipientType.All.name else RecipientType.NotAll.name
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            // An edited request goes to the pupils checked now too: those added are asked to pay.
            val saved = if (isEdit) {
                updateMessageUseCase(UpdateMessageUseCase.Params(request, editNote.value, attachmentsLiveData.value.orEmpty()))
            } else {
                saveMessageUseCase(SaveMessageUseCase.Params(request, attachmentsLiveData.value.orEmpty(), recipients))
                    .also { if (it is Result.Success.Value) request.id = it.value.id }
            }
            val result = if (saved is Result.Failure) saved else sendMessageAfterSaveUseCase(
                SendMessageAfterSaveUseCase.Params(request.id, recipientIds, coSendersIds.value?.filterNotNull())
            )
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                handleMessageError(result)
            } else {
                SchoolFoxApplication.getEventBus().postSticky(ReloadMessageEvent(request.id))
                trackingClient.trackEvent(TrackingEvent.Action.SendMessage)
                popActionLiveData.value = true
            }
        }
    }

    private fun parseAmount(text: String?): Double? =
        text?.replace(',', '.')?.trim()?.toDoubleOrNull()?.takeIf { it > 0 }
}
