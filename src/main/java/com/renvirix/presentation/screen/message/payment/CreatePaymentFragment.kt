/*
 * Fits the payment request into the shared message-creation flow. It uses two Koin view models:
 * one is keyed by the message id and the PAYMENT type for the shared steps, and
 * EditPaymentViewModel holds the amount, currency and ways of paying. The content step gets an
 * extra amount field. Each edit of that field goes to the edit view model and then has the content
 * step refresh its next button.
 */
package com.renvirix.presentation.screen.message.payment

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.widget.doAfterTextChanged
import com.renvirix.R
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.MessageType
import com.renvirix.databinding.LayoutPaymentAmountBinding
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.ChooseMessageRecipientsFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.creation.MessageContentFragment
import com.renvirix.presentation.screen.message.payment.payment_method.PaymentMethodFragment
import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Writes or edits a payment request: how parents may pay, then its reason and the amount per
 * pupil, then the pupils who pay (and co-senders).
 */
class CreatePaymentFragment : BaseCreateMessageFragment() {

    /**
     * A new request has a null message, so the shared view model is created with a null id.
     */
    override val viewModel: CreateEditMessageViewModel by viewModel { parametersOf(message?.id, MessageType.PAYMENT) }

    /**
     * With no message given, an empty Messages is edited; its null id is what makes
     * EditPaymentViewModel fetch the school's currency as for a new request.
     */
    override val editViewModel: EditPaymentViewModel by viewModel { parametersOf(message ?: Messages()) }

    override fun init() {
        super.init()
        showSteps()
        observeNoteStep { true }
    }

    override fun stepOf(screen: CreateEditMessageViewModel.Screen) = when (screen) {
        CreateEditMessageViewModel.Screen.PAYMENT_METHOD -> PaymentMethodFragment.newInstance()
        CreateEditMessageViewModel.Screen.MESSAGE_CONTENT -> MessageContentFragment.newInstance()
        CreateEditMessageViewModel.Screen.RECIPIENTS -> ChooseMessageRecipientsFragment.newInstance()
        // This step needs the message id and co-senders that the edit view model has posted; until
        // it posts them, no fragment is returned for this screen.
        CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS -> editViewModel.navigateToChooseColleagues.value?.let {
            MessageChooseColleaguesFragment.newInstance(it.messageId, it.coSendersIds)
        }
        else -> null
    }

    override fun contentTitle(): String = getString(R.string.payment_request)

    /**
     * True only when the text parses to a number above zero, with a comma read as a decimal point:
     * "12,50" passes, while "0", "" and "abc" fail.
     */
    override fun isContentValid(): Boolean = editViewModel.isAmountValid

    override fun onContentExtra(container: FrameLayout) {
        val amount = LayoutPaymentAmountBinding.inflate(LayoutInflater.from(requireContext()), container, true)
        // The text is set before the listener is added, so prefilling does not call
        // onAmountChanged.
        amount.etAmount.setText(editViewModel.amount.value)
        // The content step is looked up by the screen name used as its tag; if none is attached
        // under that tag, the safe cast gives null and no refresh happens.
        amount.etAmount.doAfterTextChanged {
            editViewModel.onAmountChanged(it.toString())
            (childFragmentManager.findFragmentByTag(CreateEditMessageViewModel.Screen.MESSAGE_CONTENT.name) as? MessageContentFragment)?.updateNext()
        }
        // A new request's currency arrives after loading, so the symbol is updated each time it
        // changes rather than read once.
        editViewModel.currency.observe(viewLifecycleOwner) { amount.tvCurrency.text = it.symbol }
    }
}
