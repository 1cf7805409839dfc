/*
 * Hosts events and is driven by two sources. The event view model's own step chooses content,
 * participation or recipients, while the shared step view model is watched only for the co-senders
 * screen. Fragments are loaded under tags, and back decides where to go from which tags are
 * present.
 */
package com.renvirix.presentation.screen.message.event

import com.renvirix.data.enums.MessageType
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.ChooseMessageRecipientsFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.event.step.EditEventMessageContentFragment
import com.renvirix.presentation.screen.message.event.step.EditEventMessageParticipationFragment
import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Writes or edits an event: its content, then its participation, then the recipients (and
 * co-senders). The event's view model lives with the activity, where the step screens find it.
 */
class CreateEventMessageFragment : BaseCreateMessageFragment() {

    override val viewModel: CreateEditMessageViewModel by viewModel { parametersOf(message?.id, MessageType.EVENT) }

    /**
     * Scoped to the activity, so the step screens see the same instance. It is built from the
     * school, true, and the message id, or an empty id for a new event.
     */
    override val editViewModel: EditEventMessageViewModel by sharedViewModel {
        parametersOf(schoolId, true, message?.id.orEmpty())
    }

    override fun init() {
        super.init()
        // Any step other than participation or recipients, null included, shows the content under
        // the CONTENT tag.
        editViewModel.step.observe(viewLifecycleOwner) { step ->
            when (step) {
                EditEventMessageViewModel.Step.PARTICIPATION ->
                    loadFragment(EditEventMessageParticipationFragment.newInstance(), step.name)
                EditEventMessageViewModel.Step.RECIPIENTS ->
                    loadFragment(ChooseMessageRecipientsFragment.newInstance(), step.name)
                else -> loadFragment(EditEventMessageContentFragment.newInstance(), EditEventMessageViewModel.Step.CONTENT.name)
            }
        }
        viewModel.currentSurveyScreen.observe(viewLifecycleOwner) { screen ->
            if (screen != CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS) return@observe
            // With no pending colleagues request nothing is loaded, and the recipients stay shown.
            editViewModel.navigateToChooseColleagues.value?.let {
                loadFragment(MessageChooseColleaguesFragment.newInstance(it.messageId, it.coSendersIds), screen.name)
            }
        }
        observeNoteStep { true }
    }

    /** The co-senders go back to the recipients; the note step too; the rest is the event's own back. */
    override fun onBackPressed() {
        when {
            // On the co-senders or note screen, back returns to the recipients. The shared view
            // model is popped only while it stands on the co-senders screen, so its stack stays in
            // line with what is shown.
            childFragmentManager.findFragmentByTag(CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS.name) != null ||
                childFragmentManager.findFragmentByTag(NOTE_TAG) != null -> {
                if (viewModel.currentSurveyScreen.value == CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS) viewModel.onBackPressed()
                loadFragment(ChooseMessageRecipientsFragment.newInstance(), EditEventMessageViewModel.Step.RECIPIENTS.name)
            }
            else -> editViewModel.onBackPressed()
        }
    }
}
