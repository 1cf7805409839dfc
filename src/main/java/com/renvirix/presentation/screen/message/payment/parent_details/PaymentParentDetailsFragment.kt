/*
 * Shows a parent's payment page from PaymentParentDetailsViewModel, which Koin builds from the
 * message in the arguments wrapped in a MessagesInfo. Two flows drive the view. The details flow
 * redraws the amounts, the paid and closed state, and which ways of paying are offered. The
 * selected-way flow checks the matching radio button and writes the instructions for that way.
 * Each renderer also reads the other's state, since showDetails calls showWay and showWay reads
 * currentDetails, so the page ends up the same whichever flow emits first. Picking a way only goes
 * through the view model, and the continue button copies the transfer reference.
 */
package com.renvirix.presentation.screen.message.payment.parent_details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.databinding.FragmentPaymentParentDetailsBinding
import com.renvirix.domain.model.PaymentWay
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.messages.payment.PaymentDetails
import com.renvirix.ui.activities.MessageDetailsActivity
import com.renvirix.ui.activities.showMessagePageTabs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The payment page of a payment request for a parent: the amount for the child, the ways to pay
 * it with the reference to copy, or that it is paid. Its tab row leads back to the message.
 */
class PaymentParentDetailsFragment :
    BaseViewBindingFragment<PaymentParentDetailsViewModel, FragmentPaymentParentDetailsBinding>(R.layout.fragment_payment_parent_details) {

    /**
     * The message is read back from the arguments that newInstance put there; a fragment made
     * without them fails at requireArguments.
     */
    override val viewModel: PaymentParentDetailsViewModel by viewModel {
        parametersOf(MessagesInfo().apply { message = requireArguments().getSerializable(MESSAGE) as Messages })
    }

    override val viewBinding: FragmentPaymentParentDetailsBinding by viewBinding(CreateMethod.BIND)

    /**
     * Set by the host and possibly null; the tab row reads it through the lambda each time it
     * needs it, so a listener set after init is still used.
     */
    private var listener: MessageDetailsActivity.MessageDetailsLayoutListener? = null

    fun setListener(listener: MessageDetailsActivity.MessageDetailsLayoutListener?) {
        this.listener = listener
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            tlTabs.showMessagePageTabs(R.string.msg_payment_tab, this@PaymentParentDetailsFragment) { listener }
            // Clicks only update the view model; the check marks are set back by showWay when
            // selectedWay emits.
            lChoosePaymentMethod.rbCash.setOnClickListener { viewModel.selectWay(PaymentWay.CASH) }
            lChoosePaymentMethod.rbBankTransfer.setOnClickListener { viewModel.selectWay(PaymentWay.BANK_TRANSFER) }
            btnContinue.setOnClickListener { copyReference() }
        }
        // Only true shows the indicator; null or false hides it.
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressIndicator.visibleOrGone(it == true) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.details) { showDetails(it) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.selectedWay) { showWay(it) }
    }

    private fun showDetails(details: PaymentDetails) = with(viewBinding) {
        tvPaymentValue.text = amount(details.dueAmount, details)
        tvAmountPerPupil.text = details.reason
        // The received line shows only once something is paid: 0 paid hides it, while 5 paid of 20
        // due shows it.
        tvPaymentReceived.visibleOrGone(details.paidAmount > 0f)
        tvPaymentReceived.text = getString(R.string.msg_payment_paid_of, amount(details.paidAmount, details), amount(details.dueAmount, details))
        // A paid request shows the completed block with who received it; otherwise the not-paid
        // block shows.
        lCompletedPayment.root.visibleOrGone(details.isPaid)
        lCompletedPayment.tvPaidValue.text = amount(details.paidAmount, details)
        lCompletedPayment.tvReceivedBy.text = details.senderName
        llNotPaid.visibleOrGone(!details.isPaid)
        // Choosing a way is hidden both when the request is paid and when it is closed.
        llNotCompletedPayment.visibleOrGone(!details.isPaid && !details.isClosed)
        // A way is offered only if its server value is among the request's method strings.
        lChoosePaymentMethod.rbCash.visibleOrGone(PaymentWay.CASH.value in details.paymentMethods)
        lChoosePaymentMethod.rbBankTransfer.visibleOrGone(PaymentWay.BANK_TRANSFER.value in details.paymentMethods)
        // Redraws the way text with the new details; this is needed when selectedWay emitted first
        // and showWay returned early.
        showWay(viewModel.selectedWay.value)
    }

    private fun showWay(way: PaymentWay?) = with(viewBinding) {
        lChoosePaymentMethod.rbCash.isChecked = way == PaymentWay.CASH
        lChoosePaymentMethod.rbBankTransfer.isChecked = way == PaymentWay.BANK_TRANSFER
        // Before any details arrive, only the radio buttons are set; the text and button wait for
        // the call from showDetails.
        val details = viewModel.currentDetails ?: return@with
        lSelectedPaymentMethod.root.text = when (way) {
            PaymentWay.CASH -> getString(R.string.msg_payment_cash_info, details.senderName)
            PaymentWay.BANK_TRANSFER -> getString(R.string.msg_payment_transfer_info, details.organizationName, details.reference.orEmpty())
            null -> ""
        }
        // The copy button appears only for a bank transfer with a non-empty reference; cash or a
        // null or empty reference hides it.
        btnContinue.visibleOrGone(way == PaymentWay.BANK_TRANSFER && !details.reference.isNullOrEmpty())
    }

    /** The bank transfer's reference goes to the clipboard, which the banner confirms. */
    private fun copyReference() {
        // Without a reference nothing is copied and no banner shows.
        val reference = viewModel.currentDetails?.reference ?: return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.msg_payment_reference), reference))
        viewBinding.itemCopyToClipboardBanner.root.setText(R.string.msg_payment_reference_copied)
        viewBinding.itemCopyToClipboardBanner.root.visible()
    }

    /**
     * Formats a value as a float together with the request's currency symbol.
     */
    private fun amount(value: Float, details: PaymentDetails) = getString(R.string.msg_payment_amount, value, details.currency.symbol)

    companion object {
        const val TAG = "PaymentParentDetailsFragment"
        private const val MESSAGE = "MESSAGE"

        // The message travels as a Serializable and is read back by the Koin parameters above.
        fun newInstance(message: Messages) = PaymentParentDetailsFragment().apply {
            arguments = bundleOf(MESSAGE to message)
        }
    }
}
