/*
 * Lets the user choose which payment ways, cash and bank transfer, a payment request accepts, as
 * one step of a message creation flow run by a parent fragment. Both view models are fetched from
 * the parent fragment, so this screen edits the payment state the parent holds. Switch changes go
 * into EditPaymentViewModel, and its flows send back the checked states, whether bank transfer is
 * available and whether Next is enabled.
 */
package com.renvirix.presentation.screen.message.payment.payment_method

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.databinding.FragmentPaymentMethodBinding
import com.renvirix.domain.model.PaymentWay
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.payment.EditPaymentViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PaymentMethodFragment :
    BaseViewBindingFragment<EditPaymentViewModel, FragmentPaymentMethodBinding>(R.layout.fragment_payment_method) {

    /**
     * Scoped to the parent fragment's ViewModelStore rather than this one's, so the selection is
     * shared with the parent and outlives this child being replaced.
     */
    override val viewModel by lazy { requireParentFragment().getViewModel<EditPaymentViewModel>() }
    private val parentViewModel by lazy { requireParentFragment().getViewModel<CreateEditMessageViewModel>() }

    override val viewBinding: FragmentPaymentMethodBinding by viewBinding(CreateMethod.BIND)

    /**
     * Order matters: the toolbar menu is inflated before initViewModel looks up action_next, and
     * the switch listeners are attached before the observers start setting isChecked.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    private fun initToolbar() {
        viewBinding.tbPayment.apply {
            setNavigationOnClickListener {
                parentViewModel.onBackPressed()
            }
            setTitle(R.string.payment_request)
            inflateMenu(R.menu.menu_create_message)
            // Returning true marks every menu click as handled, including ids other than
            // action_next, which do nothing.
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_next -> {
                        // Navigation is handed to the parent flow with Step.CONTENT; this fragment
                        // never changes screens itself.
                        parentViewModel.onNextClicked(CreateEditMessageViewModel.Step.CONTENT)
                    }
                }
                true
            }
        }
    }

    private fun initViews() {
        // Each switch maps to exactly one PaymentWay: checking it adds that way and unchecking
        // removes it.
        viewBinding.scCashOption.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.addPaymentOption(PaymentWay.CASH) else viewModel.removePaymentOption(
                PaymentWay.CASH
            )
        }
        viewBinding.scBankTransferOption.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.addPaymentOption(PaymentWay.BANK_TRANSFER) else viewModel.removePaymentOption(
                PaymentWay.BANK_TRANSFER
            )
        }
    }

    private fun initViewModel() {
        with(viewBinding) {
            // Both switch states are worked out again from the view model's collection on every
            // emission, so a recreated view shows the stored selection.
            FlowObserverImpl(viewLifecycleOwner, viewModel.paymentMethods) { paymentMethods ->
                scCashOption.isChecked = PaymentWay.CASH in paymentMethods
                scBankTransferOption.isChecked = PaymentWay.BANK_TRANSFER in paymentMethods
            }
            // Bank transfer can only be toggled while payment details exist; a null value disables
            // the switch but leaves its checked state unchanged.
            FlowObserverImpl(viewLifecycleOwner, viewModel.paymentDetails) { paymentDetails ->
                scBankTransferOption.isEnabled = paymentDetails != null
            }
            // "Next" is only available once at least one payment option is selected
            FlowObserverImpl(viewLifecycleOwner, viewModel.paymentOptions) { paymentOptions ->
                tbPayment.menu.findItem(R.id.action_next)?.isEnabled =
                    paymentOptions.isNotEmpty()
            }
        }
    }

    companion object {
        const val TAG = "PaymentMethodFragment"
        fun newInstance(): PaymentMethodFragment = PaymentMethodFragment()
    }
}
