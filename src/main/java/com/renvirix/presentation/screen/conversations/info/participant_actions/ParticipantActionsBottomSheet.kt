/*
 * Builds the participant from its arguments and labels the role row by the current role. It hides
 * removal in smart class chats and disables both actions in closed conversations. Each tap first
 * records which fragment result key and bundle to send, then starts the action on the
 * activity-scoped view model. Only when that view model fires popAction does the sheet send the
 * recorded result and dismiss, so a failed call leaves the sheet open.
 */
package com.renvirix.presentation.screen.conversations.info.participant_actions

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.databinding.BottomSheetConversationParticipantActionsBinding
import com.renvirix.domain.model.ParticipantInfo
import com.renvirix.presentation.base.dialog.BaseViewBindingBottomSheetDialog
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The admin's actions on a participant of a conversation: make them an admin or take the admin
 * role back, and (outside smart class chats) remove them. The info screen, which shares the
 * activity's [ParticipantActionsViewModel], shows failures and gets the outcome as a fragment
 * result: the new role, or that the participants changed.
 */
class ParticipantActionsBottomSheet :
    BaseViewBindingBottomSheetDialog<BottomSheetConversationParticipantActionsBinding>(
        R.layout.bottom_sheet_conversation_participant_actions
    ) {

    override val viewBinding by viewBinding<BottomSheetConversationParticipantActionsBinding>(CreateMethod.BIND)

    /**
     * Activity scope lets the info screen show the progress and errors of this same instance.
     */
    private val viewModel by viewModel<ParticipantActionsViewModel>(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    /**
     * Read on first use. The role is rebuilt from the enum name that newInstance stored, and it
     * stays null when none was given.
     */
    private val participant by lazy {
        val arguments = requireArguments()
        ParticipantInfo(
            arguments.getString(CONVERSATION_ID_EXTRA).orEmpty(),
            arguments.getString(PARTICIPANT_ID_EXTRA).orEmpty(),
            arguments.getString(ROLE_EXTRA)?.let { ConversationUserRole.valueOf(it) }
        )
    }

    /** The result to give the info screen once the action succeeded. */
    private var result = bundleOf()
    /**
     * Empty until an action is tapped; each tap overwrites both this and result.
     */
    private var resultKey = ""

    override fun init() {
        super.init()
        // A null role counts as not admin, so the row then offers making the participant an admin.
        val isAdmin = participant.role == ConversationUserRole.ADMIN
        with(viewBinding) {
            tvName.text = requireArguments().getString(NAME_EXTRA)
            tvChangeRole.setText(if (isAdmin) R.string.conversation_remove_admin else R.string.conversation_make_admin)
            tvRemove.setText(R.string.conversation_remove_participant)
            tvRemove.visibleOrGone(!requireArguments().getBoolean(IS_SMART_CLASS_EXTRA))
            // In a closed conversation both rows stay visible but cannot be tapped.
            val isEnabled = !requireArguments().getBoolean(IS_CLOSED_EXTRA)
            tvChangeRole.isEnabled = isEnabled
            tvRemove.isEnabled = isEnabled
            tvChangeRole.setOnClickListener {
                resultKey = CHANGE_ROLE_KEY
                // Holds the new admin state: a tap on an admin sends false, and a tap on a member
                // sends true.
                result = bundleOf(CHANGE_ROLE_RESULT to !isAdmin)
                viewModel.changeParticipantRole(participant)
            }
            tvRemove.setOnClickListener {
                // A removal reports only that the participant count changed.
                resultKey = CHANGE_AMOUNT_KEY
                result = bundleOf(CHANGE_AMOUNT_RESULT to true)
                viewModel.removeFromConversation(participant)
            }
        }
        // Sends the key and bundle of the last tap, which were set before its call started.
        viewModel.popAction.observe(viewLifecycleOwner) {
            setFragmentResult(resultKey, result)
            dismiss()
        }
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val PARTICIPANT_ID_EXTRA = "PARTICIPANT_ID_EXTRA"
        private const val ROLE_EXTRA = "ROLE_EXTRA"
        private const val NAME_EXTRA = "NAME_EXTRA"
        private const val IS_SMART_CLASS_EXTRA = "IS_SMART_CLASS_EXTRA"
        private const val IS_CLOSED_EXTRA = "IS_CLOSED_EXTRA"

        // The keys the info screen listens to.
        private const val CHANGE_ROLE_KEY = "CONVERSATION_PARTICIPANT_CHANGE_ROLE_KEY"
        private const val CHANGE_ROLE_RESULT = "CONVERSATION_PARTICIPANT_CHANGE_ROLE_RESULT"
        private const val CHANGE_AMOUNT_KEY = "CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_KEY"
        private const val CHANGE_AMOUNT_RESULT = "CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_RESULT"

        /**
         * Stores the role by its enum name so that the lazy participant can parse it back.
         */
        fun newInstance(participant: ParticipantInfo, isSmartClassChat: Boolean, name: String, isClosed: Boolean) =
            ParticipantActionsBottomSheet().apply {
                arguments = bundleOf(
                    CONVERSATION_ID_EXTRA to participant.conversationId,
                    PARTICIPANT_ID_EXTRA to participant.participantId,
                    ROLE_EXTRA to participant.role?.name,
                    NAME_EXTRA to name,
                    IS_SMART_CLASS_EXTRA to isSmartClassChat,
                    IS_CLOSED_EXTRA to isClosed
                )
            }
    }
}
