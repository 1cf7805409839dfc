package com.renvirix.presentation.screen.message.absence

import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.data.enums.MessageType
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.ChooseMessageRecipientsFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A parent reports (or edits) the absence of the current child: the reason and the days, checked
 * against the child's other absences, then the teachers who are told.
 */
class CreateAbsenceMessageFragment : BaseCreateMessageFragment() {

    override val viewModel: CreateEditMessageViewModel by viewModel { parametersOf(message?.id, MessageType.ABSENCE) }

    /** The absence as it is sent: its recipients and the send. */
    override val editViewModel: AbsenceMessageChooseRecipientsViewModel by viewModel {
        parametersOf(message?.id.orEmpty(), SendMessageInfo(message ?: Messages()))
    }

    private val absenceViewModel: EditAbsenceViewModel by viewModel()

    override fun init() {
        super.init()
        message?.let { absenceViewModel.edit(it) }
        showSteps()
        observeNoteStep { true }
        absenceViewModel.openRecipientsAction.observe(viewLifecycleOwner) { absence ->
            editViewModel.sendMessageInfo.message = absence
            viewModel.onNextClicked(CreateEditMessageViewModel.Step.RECIPIENTS)
        }
    }

    override fun stepOf(screen: CreateEditMessageViewModel.Screen) = when (screen) {
        CreateEditMessageViewModel.Screen.MESSAGE_CONTENT -> AbsenceMessageContentFragment.newInstance()
        CreateEditMessageViewModel.Screen.RECIPIENTS -> ChooseMessageRecipientsFragment.newInstance()
        else -> null
    }
}
