package com.renvirix.presentation.screen.purchase.contactsales

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.domain.purchase.SubmitPurchasedFeatureChangeRequestUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * View model of the contact-sales screen: the request to change the plan, sent to sales.
 * No plan is changed here; sales handles the request.
 *
 * [id] is the school (for a principal) or the class the request is for, [isPrincipal] picks which.
 * [askMeTomorrowEnabled] offers "ask me tomorrow", which only puts the notice off for a day while
 * the plan still runs. On [isUpSelling] the screen offers only the upgrade, which goes on to the
 * web plan calculator instead of a request.
 *
 * [purchaseId] and [resetCurrentClassAndPupilUseCase] are taken for the screen's Koin definition:
 * the request names the school or class, not the purchase, and leaving an entry whose plan has
 * ended is up to the screen that opened this one.
 */
class ContactSalesViewModel(
    private val id: String,
    private val purchaseId: String,
    private val isPrincipal: Boolean,
    private val askMeTomorrowEnabled: Boolean,
    private val isUpSelling: Boolean,
    private val submitPurchasedFeatureChangeRequestUseCase: SubmitPurchasedFeatureChangeRequestUseCase,
    private val setExpirationPopupSkipDateUseCase: SetExpirationPopupSkipDateUseCase,
    private val resetCurrentClassAndPupilUseCase: ResetCurrentClassAndPupilUseCase,
) : BaseViewModel() {

    /** What the main button does: send the request, or go on to the web plan calculator. */
    enum class ButtonType { Send, Next }

    private val isOrderPlusSelectedLiveData = MutableLiveData(false)
    private val isDowngradeToBasicSelectedLiveData = MutableLiveData(false)
    private val isSendButtonEnabledLiveData = MutableLiveData(false)
    private val buttonTypeLiveData = MutableLiveData(ButtonType.Send)
    private val requestSubmittedActionLiveData = ActionLiveData<Boolean>()
    private val openWebPlanCalculatorActionLiveData = ActionLiveData<String>()

    private var isSending = false

    val isOrderPlusSelected: LiveData<Boolean>
        get() = isOrderPlusSelectedLiveData

    val isDowngradeToBasicSelected: LiveData<Boolean>
        get() = isDowngradeToBasicSelectedLiveData

    /** The main button works once an option is chosen, and not while a request is on its way. */
    val isSendButtonEnabled: LiveData<Boolean>
        get() = isSendButtonEnabledLiveData

    val buttonType: LiveData<ButtonType>
        get() = buttonTypeLiveData

    /** Once per request: true when sales got it, false when it failed. */
    val requestSubmittedAction: LiveData<Boolean>
        get() = requestSubmittedActionLiveData

    val isAskMeTomorrowEnabled: LiveData<Boolean> = MutableLiveData(askMeTomorrowEnabled)

    /** Switching down is offered only when the screen is not an upgrade offer. */
    val showDowngradeToBasic: LiveData<Boolean> = MutableLiveData(!isUpSelling)

    /** Opens the web plan calculator for the id it carries. */
    val openWebPlanCalculatorAction: LiveData<String>
        get() = openWebPlanCalculatorActionLiveData

    fun onOrderPlusClicked() {
        select(orderPlus = true)
    }

    fun onDowngradeToBasicClicked() {
        // The option is hidden on an upgrade offer.
        if (isUpSelling) return
        select(orderPlus = false)
    }

    fun onSendClicked() {
        if (isSending) return
        val plan = when {
            isOrderPlusSelectedLiveData.value == true -> PurchasedFeatureType.PLUS
            isDowngradeToBasicSelectedLiveData.value == true -> PurchasedFeatureType.BASIC
            else -> return
        }
        if (buttonTypeLiveData.value == ButtonType.Next) {
            openWebPlanCalculatorActionLiveData.value = id
            return
        }
        setSending(true)
        submitPurchasedFeatureChangeRequestUseCase(
            viewModelScope,
            SubmitPurchasedFeatureChangeRequestUseCase.Params(id, plan, isPrincipal)
        ) { result ->
            setSending(false)
            val isSubmitted = result is Result.Success
            requestSubmittedActionLiveData.value = isSubmitted
            // A request that reached sales ends this step; after a failure the user may try again.
            if (isSubmitted) popActionLiveData.value = true
        }
    }

    /**
     * "Ask me tomorrow" and the close action: while the plan still runs the notice is put off for
     * a day and the step counts as done. Without that offer nothing is put off and the screen is
     * only left.
     */
    fun onSkipClicked() {
        if (!askMeTomorrowEnabled) {
            popActionLiveData.value = false
            return
        }
        viewModelScope.launch {
            if (id.isNotBlank()) {
                setExpirationPopupSkipDateUseCase(SetExpirationPopupSkipDateUseCase.Params(id))
            }
            popActionLiveData.value = true
        }
    }

    private fun select(orderPlus: Boolean) {
        isOrderPlusSelectedLiveData.value = orderPlus
        isDowngradeToBasicSelectedLiveData.value = !orderPlus
        buttonTypeLiveData.value = if (orderPlus && isUpSelling) ButtonType.Next else ButtonType.Send
        isSendButtonEnabledLiveData.value = !isSending
    }

    private fun setSending(sending: Boolean) {
        isSending = sending
        showProgressLiveData.value = sending
        isSendButtonEnabledLiveData.value = !sending &&
            (isOrderPlusSelectedLiveData.value == true || isDowngradeToBasicSelectedLiveData.value == true)
    }
}
