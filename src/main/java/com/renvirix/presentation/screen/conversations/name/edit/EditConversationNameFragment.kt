package com.renvirix.presentation.screen.conversations.name.edit

import androidx.core.os.bundleOf
import com.renvirix.R
import com.renvirix.presentation.screen.conversations.name.ConversationNameFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Edits the name and description of a conversation from its info screen. */
class EditConversationNameFragment : ConversationNameFragment<EditConversationNameViewModel>() {

    override val viewModel: EditConversationNameViewModel by viewModel {
        parametersOf(requireArguments().getString(CONVERSATION_ID_EXTRA).orEmpty())
    }

    override fun init() {
        super.init()
        viewBinding.toolbar.setTitle(R.string.conversation_info_edit)
        // Saved: back to the info screen, which loads the conversation anew.
        viewModel.popAction.observe(viewLifecycleOwner) { parentFragmentManager.popBackStack() }
    }

    override fun onSave() = viewModel.save()

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        fun newInstance(conversationId: String) = EditConversationNameFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }
    }
}
