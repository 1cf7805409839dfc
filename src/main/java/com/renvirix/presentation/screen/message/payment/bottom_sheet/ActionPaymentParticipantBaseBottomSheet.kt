/*
 * Shows a bottom sheet of actions for one payment participant, with the rows chosen from the
 * sender type, the active flag and whether it was opened from the sender info screen. newInstance
 * puts these values into the arguments bundle and stores the four callbacks in fields. On init,
 * the lazy properties read the bundle and initViews reveals the matching rows. Every action row
 * runs its callback and then dismisses the sheet.
 */
package com.renvirix.presentation.screen.message.payment.bottom_sheet

import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visible
import com.renvirix.databinding.BottomSheetPaymentParticipantActionBinding
import com.renvirix.presentation.base.dialog.BaseViewBindingBottomSheetDialog

class ActionPaymentParticipantBaseBottomSheet :
    BaseViewBindingBottomSheetDialog<BottomSheetPaymentParticipantActionBinding>(
        R.layout.bottom_sheet_payment_participant_action,
    ) {

    override val viewBinding: BottomSheetPaymentParticipantActionBinding by viewBinding(CreateMethod.BIND)

    /**
     * These callbacks are not in the bundle and are set only by newInstance. They are called with
     * ?. so a null callback just dismisses the sheet.
     */
    private var onShowDetails: (() -> Unit)? = null
    private var onEditPartial: (() -> Unit)? = null
    private var onMarkAsPaid: (() -> Unit)? = null
    private var onMarkAsUnpaid: (() -> Unit)? = null

    private val senderName: String by lazy {
        arguments?.getString(SENDER_NAME).orEmpty()
    }
    private val senderType: String by lazy {
        arguments?.getString(SENDER_TYPE).orEmpty()
    }
    /**
     * The true fallback applies only when arguments is null. Bundle.getBoolean returns false for a
     * missing key, so a bundle without this key reads as inactive.
     */
    private val senderIsActive: Boolean by lazy {
        arguments?.getBoolean(SENDER_IS_ACTIVE) ?: true
    }
    private val fromSenderInfoScreen: Boolean by lazy {
        arguments?.getBoolean(FROM_SENDER_INFO_SCREEN) ?: false
    }

    override fun init() {
        super.init()
        initViews()
    }

    private fun initViews() {
        viewBinding.apply {
            tvPaymentSenderName.text = senderName
            // This code only makes rows visible and never hides them, so any row not named in a
            // branch keeps whatever visibility the layout gives it.
            val type = PaymentSenderType.get(senderType)
            // Show only the actions that apply to the sender's payment state
            when (type) {
                PaymentSenderType.PAID_SENDER -> {
                    if (fromSenderInfoScreen.not()) {
                        tvShowDetails.visible()
                        divider.visible()
                    }
                    if (senderIsActive) {
                        tvMarkAsUnpaid.visible()
                    }
                }

                // For example, with fromSenderInfoScreen true and senderIsActive true, this branch
                // shows add partial amount, mark as paid and mark as unpaid with divider2 and
                // divider3, but not show details or the first divider.
                PaymentSenderType.PARTIALLY_PAID_SENDER -> {
                    if (fromSenderInfoScreen.not()) {
                        tvShowDetails.visible()
                        divider.visible()
                    }
                    if (senderIsActive) {
                        tvAddPartialAmount.visible()
                        divider2.visible()
                        tvMarkAsPaid.visible()
                        divider3.visible()
                        tvMarkAsUnpaid.visible()
                    }
                }

                // An open sender always gets the partial amount and mark as paid rows, whatever
                // the two flags hold.
                PaymentSenderType.OPEN_SENDER -> {
                    tvAddPartialAmount.visible()
                    divider2.visible()
                    tvMarkAsPaid.visible()
                    divider3.visible()
                }

                else -> Unit
            }

            // Each action runs its callback before dismiss(), so the caller acts before the sheet
            // closes.
            tvShowDetails.setOnClickListener {
                onShowDetails?.invoke()
                dismiss()
            }
            tvAddPartialAmount.setOnClickListener {
                onEditPartial?.invoke()
                dismiss()
            }
            tvMarkAsPaid.setOnClickListener {
                onMarkAsPaid?.invoke()
                dismiss()
            }
            tvMarkAsUnpaid.setOnClickListener {
                onMarkAsUnpaid?.invoke()
                dismiss()
            }

            // Cancel only closes the sheet and calls no callback.
            btnCancel.setOnSingleClickListener {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG = "ActionPaymentParticipantBaseBottomSheet"
        private const val SENDER_NAME = "SENDER_NAME"
        private const val SENDER_TYPE = "SENDER_TYPE"
        private const val SENDER_IS_ACTIVE = "SENDER_IS_ACTIVE"
        private const val FROM_SENDER_INFO_SCREEN = "FROM_SENDER_INFO_SCREEN"

        /**
         * TAG is public here, presumably for callers to pass when showing the sheet. senderType
         * must be a value that PaymentSenderType.get maps to one of the three handled types, or
         * the sheet shows no action rows.
         */
        fun newInstance(
            senderName: String,
            senderType: String,
            senderIsActive: Boolean,
            fromSenderInfoScreen: Boolean,
            onShowDetails: () -> Unit,
            onEditPartial: () -> Unit,
            onMarkAsPaid: () -> Unit,
            onMarkAsUnpaid: () -> Unit,
        ) = ActionPaymentParticipantBaseBottomSheet().apply {
            // Only the plain values go into arguments, and the lazy properties read them back in
            // initViews.
            arguments = bundleOf(
                SENDER_NAME to senderName,
                SENDER_TYPE to senderType,
                SENDER_IS_ACTIVE to senderIsActive,
                FROM_SENDER_INFO_SCREEN to fromSenderInfoScreen,
            )
            this.onShowDetails = onShowDetails
            this.onEditPartial = onEditPartial
            this.onMarkAsPaid = onMarkAsPaid
            this.onMarkAsUnpaid = onMarkAsUnpaid
        }
    }
}
