/*
 * Shows a conversation's whole description under a toolbar whose arrow pops back. The text travels
 * through the arguments into the view model, and from there into tvDescription.
 */
package com.renvirix.presentation.screen.conversations.info.more_description

import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentConversationMoreDescriptionBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The whole description of a conversation, which its info screen shows shortened. */
class ConversationsMoreDescriptionFragment :
    BaseViewBindingFragment<ConversationsMoreDescriptionViewModel, FragmentConversationMoreDescriptionBinding>(
        R.layout.fragment_conversation_more_description
    ) {

    override val viewBinding by viewBinding<FragmentConversationMoreDescriptionBinding>(CreateMethod.BIND)

    /**
     * The description is passed as the view model's parameter; a missing one becomes an empty
     * string.
     */
    override val viewModel: ConversationsMoreDescriptionViewModel by viewModel {
        parametersOf(requireArguments().getString(DESCRIPTION_EXTRA).orEmpty())
    }

    override fun init() {
        super.init()
        viewBinding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        viewBinding.tvDescription.text = viewModel.description
    }

    companion object {
        private const val DESCRIPTION_EXTRA = "DESCRIPTION_EXTRA"

        /**
         * Puts the text into the arguments, where the view model parameter reads it from.
         */
        fun newInstance(description: String) = ConversationsMoreDescriptionFragment().apply {
            arguments = bundleOf(DESCRIPTION_EXTRA to description)
        }
    }
}
