/*
 * Opens from the smart class chat's info screen for one class and lets the admin remove it.
 * newInstance packs the chat id, group id, name and last-class flag into the arguments, and init
 * reads them back into the shared participant-actions layout. The remove tap goes to the
 * activity-scoped view model. When that view model signals popAction, the sheet posts a result
 * under CHANGE_AMOUNT_KEY and dismisses itself. The sheet therefore closes only after the server
 * call succeeded.
 */
package com.renvirix.presentation.screen.conversations.info.class_participant_actions

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.BottomSheetConversationParticipantActionsBinding
import com.renvirix.presentation.base.dialog.BaseViewBindingBottomSheetDialog
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The admin's action on a class (user group) of a smart class chat: removing it, unless it is the
 * chat's only class. The info screen, which shares the activity's
 * [ClassParticipantActionsViewModel], shows failures and reloads the classes on the result.
 */
class ClassParticipantActionsBottomSheet :
    BaseViewBindingBottomSheetDialog<BottomSheetConversationParticipantActionsBinding>(
        R.layout.bottom_sheet_conversation_participant_actions
    ) {

    override val viewBinding by viewBinding<BottomSheetConversationParticipantActionsBinding>(CreateMethod.BIND)

    /**
     * Scoped to the activity's view model store, so the info screen observes the same instance and
     * can show its progress and errors after the sheet is gone.
     */
    private val viewModel by viewModel<ClassParticipantActionsViewModel>(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    override fun init() {
        super.init()
        val arguments = requireArguments()
        // A missing flag reads as false, so the class then counts as removable.
        val isLastClass = arguments.getBoolean(IS_LAST_EXTRA)
        with(viewBinding) {
            tvName.text = arguments.getString(NAME_EXTRA)
            // A class has no role action, so the role row is reused as a notice and shown only for
            // the last class.
            tvChangeRole.visibleOrGone(isLastClass)
            tvChangeRole.setText(R.string.conversation_last_class)
            tvRemove.setText(R.string.conversation_remove_class)
            // The last class cannot be removed: the remove row stays visible but disabled.
            tvRemove.isEnabled = !isLastClass
            tvRemove.setOnClickListener {
                // Missing ids become empty strings rather than null before they reach the view
                // model.
                viewModel.removeGroupFromChat(
                    arguments.getString(CONVERSATION_ID_EXTRA).orEmpty(),
                    arguments.getString(USER_GROUP_ID_EXTRA).orEmpty()
                )
            }
        }
        viewModel.popAction.observe(viewLifecycleOwner) {
            // The bundle always holds true under CHANGE_AMOUNT_RESULT, whatever the view model
            // emitted.
            setFragmentResult(CHANGE_AMOUNT_KEY, bundleOf(CHANGE_AMOUNT_RESULT to true))
            dismiss()
        }
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val USER_GROUP_ID_EXTRA = "USER_GROUP_ID_EXTRA"
        private const val NAME_EXTRA = "NAME_EXTRA"
        private const val IS_LAST_EXTRA = "IS_LAST_EXTRA"

        // The key the smart class chat's info screen listens to.
        private const val CHANGE_AMOUNT_KEY = "CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_KEY"
        private const val CHANGE_AMOUNT_RESULT = "CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_RESULT"

        fun newInstance(userGroup: ConversationUserGroupsUI, isLastClass: Boolean) =
            ClassParticipantActionsBottomSheet().apply {
                arguments = bundleOf(
                    CONVERSATION_ID_EXTRA to userGroup.conversationId,
                    USER_GROUP_ID_EXTRA to userGroup.id,
                    NAME_EXTRA to userGroup.name,
                    IS_LAST_EXTRA to isLastClass
                )
            }
    }
}
