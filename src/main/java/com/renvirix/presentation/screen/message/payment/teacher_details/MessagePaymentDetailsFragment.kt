/*
 * Shows the sender's payment page in one of two modes, chosen by the arguments. With no member, it
 * shows the whole request; with a member, it shows that member's page. Koin builds the view model
 * from the message and the optional member. The fragment then renders several of its flows: the
 * request's totals and state, the members split into open, partly paid and paid, the single member
 * and how they paid, and a one-time reminder notice. Member actions run from a bottom sheet whose
 * callbacks go back into the view model. "Show details" stacks a new instance of this fragment for
 * that member.
 */
package com.renvirix.presentation.screen.message.payment.teacher_details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.databinding.FragmentMessagePaymentDetailsBinding
import com.renvirix.databinding.ItemPaymentCheklistBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.messages.payment.PaymentDescriptionItem
import com.renvirix.presentation.model.messages.payment.PaymentMember
import com.renvirix.presentation.screen.message.payment.bottom_sheet.ActionPaymentParticipantBaseBottomSheet
import com.renvirix.ui.activities.MessageDetailsActivity
import com.renvirix.ui.activities.showMessagePageTabs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The payment page of a payment request for its sender: what is received of what is due,
 * closing or reopening the request, reminding the families, and the members by payment state.
 * Tapping a member offers the actions its state allows; "show details" opens this page for that
 * member (how they paid), where the same actions are offered.
 */
class MessagePaymentDetailsFragment :
    BaseViewBindingFragment<MessagePaymentDetailsViewModel, FragmentMessagePaymentDetailsBinding>(R.layout.fragment_message_payment_details) {

    /**
     * The member comes back null for the request page, because newInstance stores null when none
     * is given.
     */
    override val viewModel: MessagePaymentDetailsViewModel by viewModel {
        parametersOf(
            MessagesInfo().apply { message = requireArguments().getSerializable(MESSAGE) as Messages },
            requireArguments().getParcelable<PaymentMember>(MEMBER)
        )
    }

    override val viewBinding: FragmentMessagePaymentDetailsBinding by viewBinding(CreateMethod.BIND)

    private var listener: MessageDetailsActivity.MessageDetailsLayoutListener? = null

    fun setListener(listener: MessageDetailsActivity.MessageDetailsLayoutListener?) {
        this.listener = listener
    }

    /**
     * True exactly when the view model was built with a member, which is what newInstance was
     * given.
     */
    private val isMemberPage get() = viewModel.paymentMember != null

    /** The request's currency, as the amounts show it. */
    private var currency = ""

    override fun init() {
        super.init()
        with(viewBinding) {
            // On a member page the tab row and the close and remind buttons are hidden; they
            // belong to the whole request.
            tlTabs.visibleOrGone(!isMemberPage)
            tlTabs.showMessagePageTabs(R.string.msg_payment_tab, this@MessagePaymentDetailsFragment) { listener }
            llPaymentActions.visibleOrGone(!isMemberPage)
            btnClosePayment.setOnClickListener { viewModel.closeOrReopen() }
            btnRemindPayment.setOnClickListener { viewModel.remind() }
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.pbPayment.visibleOrGone(it == true) }
        // Each emission first stores the currency symbol, so the amounts formatted after it show
        // that symbol.
        FlowObserverImpl(viewLifecycleOwner, viewModel.request) { request ->
            currency = request.currency.symbol
            with(viewBinding) {
                // On a member page the title is the pupil name from the member flow, so it is not
                // overwritten here.
                if (!isMemberPage) {
                    tvPaymentTitle.text = getString(R.string.msg_payment_title, request.reason, amount(request.amount.toDouble()))
                }
                tvPaymentSum.visibleOrGone(!isMemberPage)
                // For example, 30 paid of 90 due; the text is set even while the view is hidden.
                tvPaymentSum.text = getString(R.string.msg_payment_paid_of, amount(request.paidAmount.toDouble()), amount(request.dueAmount.toDouble()))
                tvPaymentClosed.visibleOrGone(request.isClosed)
                // A closed request offers reopening instead of closing, and reminders are disabled
                // until it is reopened.
                btnClosePayment.setText(if (request.isClosed) R.string.msg_payment_reopen else R.string.msg_payment_close)
                btnRemindPayment.isEnabled = !request.isClosed
            }
        }
        // The three lists arrive as open, partly paid and paid; the whole list is rebuilt on each
        // emission so no old rows remain.
        FlowObserverImpl(viewLifecycleOwner, viewModel.members) { (open, partial, paid) ->
            with(viewBinding.llMembers) {
                removeAllViews()
                section(this, R.string.msg_payment_open, open)
                section(this, R.string.msg_payment_partially_paid, partial)
                section(this, R.string.msg_payment_paid, paid)
            }
        }
        // Only a member page gets this flow's values; its details line opens the same action
        // sheet, marked as coming from the member's own screen.
        FlowObserverImpl(viewLifecycleOwner, viewModel.member) { member ->
            viewBinding.tvPaymentTitle.text = member.pupilName
            viewBinding.tvMemberDetails.visibleOrGone(true)
            viewBinding.tvMemberDetails.text = memberDetails(member, null)
            viewBinding.tvMemberDetails.setOnClickListener { showActions(member, fromSenderInfoScreen = true) }
        }
        // The details line is redrawn with how the member paid; without a member nothing changes.
        FlowObserverImpl(viewLifecycleOwner, viewModel.memberPayment) { payment ->
            val member = viewModel.paymentMember ?: return@FlowObserverImpl
            viewBinding.tvMemberDetails.text = memberDetails(member, payment)
        }
        // Each emission shows one toast.
        FlowObserverImpl(viewLifecycleOwner, viewModel.reminderSent) {
            Toast.makeText(requireContext(), R.string.msg_payment_reminder_sent, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * An empty group adds nothing, not even its heading. The heading is formatted with the group's
     * size, for example 3 for three open members.
     */
    private fun section(parent: ViewGroup, title: Int, members: List<PaymentMember>) {
        if (members.isEmpty()) return
        parent.addView(TextView(requireContext()).apply {
            text = getString(title, members.size)
            // Only top padding, which separates a heading from the rows of the group above it.
            setPadding(0, resources.getDimensionPixelSize(R.dimen.standard_size_16), 0, 0)
        })
        // Each row is inflated straight into the parent and opens the action sheet as coming from
        // the list.
        members.forEach { member ->
            val row = ItemPaymentCheklistBinding.inflate(layoutInflater, parent, true)
            row.tvSenderName.text = getString(R.string.msg_payment_member, member.pupilName, member.className)
            row.tvTransferInfo.text = getString(R.string.msg_payment_paid_of, amount(member.paidAmount), amount(member.dueAmount))
            row.root.setOnClickListener { showActions(member, fromSenderInfoScreen = false) }
        }
    }

    /**
     * The sheet gets the status's server string and whether the request is still open. Editing a
     * partial payment opens a second sheet, and its value goes to addPaidAmount.
     */
    private fun showActions(member: PaymentMember, fromSenderInfoScreen: Boolean) {
        ActionPaymentParticipantBaseBottomSheet.newInstance(
            senderName = member.pupilName,
            senderType = member.status.value,
            senderIsActive = !viewModel.isClosed,
            fromSenderInfoScreen = fromSenderInfoScreen,
            onShowDetails = { showMemberPage(member) },
            onEditPartial = {
                PaymentPartialValueBottomSheet.newInstance(member) { viewModel.addPaidAmount(member, it) }
                    .show(childFragmentManager, PaymentPartialValueBottomSheet.TAG)
            },
            onMarkAsPaid = { viewModel.markAsPaid(member) },
            onMarkAsUnpaid = { viewModel.markAsUnpaid(member) },
        ).show(childFragmentManager, ActionPaymentParticipantBaseBottomSheet.TAG)
    }

    /** This page for one member, over the list (back returns to it). */
    private fun showMemberPage(member: PaymentMember) {
        // Uses the id of the view that holds this page, so the member page replaces it in the same
        // container, and the back stack entry brings the request page back.
        val container = (requireView().parent as View).id
        parentFragmentManager.beginTransaction()
            .replace(container, newInstance(viewModel.messageInfo.message, member), TAG)
            .addToBackStack(null)
            .commit()
    }

    /**
     * listOfNotNull drops the lines that have no value; with no reference and no payment, only the
     * name and amounts lines remain. A missing BIC is printed as an empty string.
     */
    private fun memberDetails(member: PaymentMember, payment: PaymentDescriptionItem?): String = listOfNotNull(
        getString(R.string.msg_payment_member, member.pupilName, member.className),
        getString(R.string.msg_payment_paid_of, amount(member.paidAmount), amount(member.dueAmount)),
        member.referenceNumber?.let { getString(R.string.msg_payment_reference_line, it) },
        payment?.paymentMethod?.let { getString(R.string.msg_payment_method_line, it) },
        payment?.payerName?.takeIf { it.isNotEmpty() }?.let { getString(R.string.msg_payment_payer_line, it) },
        payment?.payerIban?.takeIf { it.isNotEmpty() }?.let { getString(R.string.msg_payment_iban_line, it, payment.payerBic.orEmpty()) },
    ).joinToString("\n")

    /**
     * Converts the amount to a float for the shared amount format, with the symbol stored from the
     * last request emission.
     */
    private fun amount(value: Double) = getString(R.string.msg_payment_amount, value.toFloat(), currency)

    companion object {
        const val TAG = "MessagePaymentDetailsFragment"
        private const val MESSAGE = "MESSAGE"
        private const val MEMBER = "MEMBER"

        /** The page of the request [message], or of one [member] of it. */
        fun newInstance(message: Messages, member: PaymentMember? = null) = MessagePaymentDetailsFragment().apply {
            // A null member is stored as well, and reading it back as null selects the request
            // page.
            arguments = bundleOf(MESSAGE to message, MEMBER to member)
        }
    }
}
