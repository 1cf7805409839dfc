/*
 * Usual-message flow on top of BaseCreateMessageFragment. Both view models come from Koin, keyed
 * by the message id, which is null for a new message. stepOf maps each screen to its step
 * fragment: content, recipients, and the co-senders step, which is built from the edit view
 * model's pending navigation value. The title and the template switch also come from the edit view
 * model.
 */
package com.renvirix.presentation.screen.message.usual

import androidx.lifecycle.LiveData
import com.renvirix.R
import com.renvirix.data.enums.MessageType
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.ChooseMessageRecipientsFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.creation.MessageContentFragment
import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Writes or edits a usual message: its content (with attachments and templates), then its
 * recipients and co-senders, then, when edited, the note on what changed.
 */
class CreateUsualMessageFragment : BaseCreateMessageFragment() {

    /**
     * The USUAL type selects the usual-message flow in the shared creation view model.
     */
    override val viewModel: CreateEditMessageViewModel by viewModel { parametersOf(message?.id, MessageType.USUAL) }

    override val editViewModel: EditUsualMessageViewModel by viewModel { parametersOf(message?.id) }

    override fun init() {
        super.init()
        showSteps()
        // The lambda answers whether the content was changed, using the edit view model.
        observeNoteStep { editViewModel.isContentChanged() }
    }

    override fun stepOf(screen: CreateEditMessageViewModel.Screen) = when (screen) {
        CreateEditMessageViewModel.Screen.MESSAGE_CONTENT -> MessageContentFragment.newInstance()
        CreateEditMessageViewModel.Screen.RECIPIENTS -> ChooseMessageRecipientsFragment.newInstance()
        // Returns null, like any screen not listed, when there is no pending navigation value to
        // take the message id and co-senders from.
        CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS -> editViewModel.navigateToChooseColleagues.value?.let {
            MessageChooseColleaguesFragment.newInstance(it.messageId, it.coSendersIds)
        }
        else -> null
    }

    /**
     * An empty or not yet loaded title falls back to the usual-message label.
     */
    override fun contentTitle(): String =
        editViewModel.toolbarTitle.value?.takeIf { it.isNotEmpty() } ?: getString(R.string.msg_kind_usual)

    override fun templateEnabled(): LiveData<Boolean> = editViewModel.templateEnabled
}
