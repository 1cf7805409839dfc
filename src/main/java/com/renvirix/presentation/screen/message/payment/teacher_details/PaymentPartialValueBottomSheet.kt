/*
 * Bottom sheet where a partial amount for one member is typed in. The member comes from the
 * arguments, and the callback comes from newInstance. On save, the text is checked by
 * PaymentPartialValueViewModel against the member's open amount. A valid amount goes to the
 * callback and closes the sheet; an invalid one shows the error and keeps the sheet open.
 */
package com.renvirix.presentation.screen.message.payment.teacher_details

import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.BottomSheetPaymentPartialValueBinding
import com.renvirix.presentation.base.dialog.BaseViewBindingBottomSheetDialog
import com.renvirix.presentation.model.messages.payment.PaymentMember
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Entering a partial amount a member paid: a number above zero and at most what is still open.
 */
class PaymentPartialValueBottomSheet :
    BaseViewBindingBottomSheetDialog<BottomSheetPaymentPartialValueBinding>(R.layout.bottom_sheet_payment_partial_value) {

    override val viewBinding: BottomSheetPaymentPartialValueBinding by viewBinding(CreateMethod.BIND)

    /**
     * Koin scopes this view model to the sheet itself.
     */
    private val viewModel: PaymentPartialValueViewModel by viewModel()

    /** Kept only in this field, so a sheet the system recreates only closes. */
    private var onAmount: ((Double) -> Unit)? = null

    override fun init() {
        super.init()
        // Without a member in the arguments the sheet closes at once.
        val member = requireArguments().getParcelable<PaymentMember>(MEMBER) ?: return dismiss()
        with(viewBinding) {
            // Both texts are rebuilt on every currency change: first with the view model's
            // starting currency, then with the one that was loaded.
            viewModel.currency.observe(viewLifecycleOwner) {
                tvPartialTitle.text = getString(R.string.msg_payment_partial_title, member.pupilName, it.symbol)
                tvPartialError.text = getString(R.string.msg_payment_partial_error, member.openAmount.toFloat(), it.symbol)
            }
            viewModel.amountError.observe(viewLifecycleOwner) { tvPartialError.visibleOrGone(it) }
            btnSavePartial.setOnClickListener {
                // A null result means invalid input; the sheet stays open and amountError shows
                // the message.
                val amount = viewModel.amount(etPartialAmount.text.toString(), member.openAmount) ?: return@setOnClickListener
                // After the system recreates the sheet this is null, so nothing is passed on, but
                // the sheet still closes.
                onAmount?.invoke(amount)
                dismiss()
            }
        }
    }

    companion object {
        const val TAG = "PaymentPartialValueBottomSheet"
        private const val MEMBER = "MEMBER"

        /**
         * The member survives recreation in the arguments; the callback does not.
         */
        fun newInstance(member: PaymentMember, onAmount: (Double) -> Unit) = PaymentPartialValueBottomSheet().apply {
            arguments = bundleOf(MEMBER to member)
            this.onAmount = onAmount
        }
    }
}
