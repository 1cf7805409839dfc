package com.renvirix.presentation.screen.message.creation

import androidx.fragment.app.setFragmentResultListener
import com.renvirix.R
import com.renvirix.presentation.screen.message.EditMessageChooseRecipientsFragment
import com.renvirix.presentation.screen.message.EditMessageViewModel

/**
 * The recipients step of the message its host ([BaseCreateMessageFragment]) is writing: the
 * recipients, the co-sending colleagues (their choice comes back as the fragment result
 * [COLLEAGUES_LIST_BUNDLE]) and the message's settings; send (or save) ends the step.
 */
open class ChooseMessageRecipientsFragment : EditMessageChooseRecipientsFragment<EditMessageViewModel>() {

    protected val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    override val viewModel: EditMessageViewModel
        get() = host.editViewModel

    override fun initToolbar() {
        super.initToolbar()
        viewBinding.toolbar.setNavigationOnClickListener { host.onBackPressed() }
        viewBinding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_send) host.onRecipientsChosen()
            item.itemId == R.id.action_send
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        setFragmentResultListener(COLLEAGUES_LIST_BUNDLE) { _, bundle ->
            bundle.getStringArrayList(COLLEAGUES_LIST)?.let { viewModel.setCoSenders(it) }
        }
        viewModel.navigateToChooseColleagues.observe(viewLifecycleOwner) {
            it ?: return@observe
            host.viewModel.onNextClicked(CreateEditMessageViewModel.Step.COLLEAGUES_RECIPIENTS)
        }
    }

    companion object {
        fun newInstance() = ChooseMessageRecipientsFragment()
    }
}
