/*
 * Shows the note step over the view model that the host shares with the other steps. Each edit of
 * the note is written into that view model, and send goes through it. The send item's enabled
 * state follows the view model's resend flag.
 */
package com.renvirix.presentation.screen.message.creation

import androidx.core.widget.doAfterTextChanged
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentEditMessageNoteBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.EditMessageViewModel

/**
 * The last step of an edited message: a note on what changed, which goes to the recipients with
 * the changes. Send is enabled once the note has text.
 */
open class EditMessageNoteFragment :
    BaseViewBindingFragment<EditMessageViewModel, FragmentEditMessageNoteBinding>(R.layout.fragment_edit_message_note) {

    private val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    override val viewModel: EditMessageViewModel
        get() = host.editViewModel

    override val viewBinding: FragmentEditMessageNoteBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.inflateMenu(R.menu.menu_choose_recepients_new)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_send) viewModel.onSendMessageClicked()
                item.itemId == R.id.action_send
            }
            // Fills the field from the view model before the listener is attached, so a recreated
            // view shows the note typed so far without sending it back as a fresh change.
            etNote.setText(viewModel.editNote.value)
            etNote.doAfterTextChanged { viewModel.onEditNoteChanged(it.toString()) }
        }
        viewModel.isResendMessageEnabled.observe(viewLifecycleOwner) {
            // A null flag counts as disabled, so send stays off until the view model reports true.
            viewBinding.toolbar.menu.findItem(R.id.action_send)?.isEnabled = it == true
        }
    }

    companion object {
        fun newInstance() = EditMessageNoteFragment()
    }
}
