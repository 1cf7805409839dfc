/*
 * Edits the topic and the text directly on the message object held by the emergency view model,
 * not through separate fields. Each keystroke writes both fields back and recomputes whether Next
 * is enabled. Next hands control to the host.
 */
package com.renvirix.presentation.screen.message.emergency

import androidx.core.widget.doAfterTextChanged
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentEmergencyMessageContentBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment

/**
 * The content step of an emergency text message: its topic and text go straight onto the message
 * the emergency view model sends. Next opens the recipients once both are written.
 */
class EmergencyMessageContentFragment :
    BaseViewBindingFragment<EmergencyMessageViewModel, FragmentEmergencyMessageContentBinding>(R.layout.fragment_emergency_message_content) {

    private val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    override val viewModel: EmergencyMessageViewModel
        get() = host.editViewModel as EmergencyMessageViewModel

    override val viewBinding: FragmentEmergencyMessageContentBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // Without a message the screen stays bare: no menu, no navigation and no listeners are set
        // up.
        val message = viewModel.messageLiveData.value ?: return
        with(viewBinding) {
            toolbar.inflateMenu(R.menu.menu_create_message)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_next) host.onContentDone()
                item.itemId == R.id.action_next
            }
            etTopic.setText(message.topic)
            etText.setText(message.content)
            // Writes both fields each time, so the message always matches the views. Next needs
            // both to be non-blank, and text that is only spaces counts as empty.
            val update = {
                message.topic = etTopic.text.toString()
                message.content = etText.text.toString()
                toolbar.menu.findItem(R.id.action_next)?.isEnabled = !message.topic.isNullOrBlank() && !message.content.isNullOrBlank()
            }
            etTopic.doAfterTextChanged { update() }
            etText.doAfterTextChanged { update() }
            // Runs once at setup, so Next starts in the right state for a prefilled message.
            update()
        }
    }

    companion object {
        fun newInstance() = EmergencyMessageContentFragment()
    }
}
