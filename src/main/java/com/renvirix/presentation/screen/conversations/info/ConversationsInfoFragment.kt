/*
 * Shows the details screen for one conversation (name, description, creator, participant preview,
 * the mute and reply switches, and the close, reopen, leave and delete actions), and sends user
 * actions to ConversationsInfoViewModel. The view model comes from the activity's scope, so other
 * screens in the same activity that ask for it get the same instance. Sub-screens open by
 * replacing R.id.fragmentContainer and adding to the back stack. The view model answers through
 * flows that this fragment observes and draws. init wires clicks, observers and fragment-result
 * listeners. onStart reloads the conversation and the short participant list each time the screen
 * starts. The toolbar back arrow posts a CHANGE_CONVERSATION_INFO result before popping.
 */
package com.renvirix.presentation.screen.conversations.info

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.dpToPx
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.isEllipsize
import com.renvirix.common.extension.setTintVersionAware
import com.renvirix.common.extension.toDDMMYYYY_COMMA_HHMM
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.events.ReloadConversationParticipantsEvent
import com.renvirix.databinding.FragmentConversationsInfoBinding
import com.renvirix.presentation.screen.conversations.base.BaseConversationFragment
import com.renvirix.presentation.screen.conversations.info.delete.ConversationDeleteFragment
import com.renvirix.presentation.screen.conversations.info.media_library.ConversationMediaLibraryFragment
import com.renvirix.presentation.screen.conversations.info.more_description.ConversationsMoreDescriptionFragment
import com.renvirix.presentation.screen.conversations.info.participant_actions.ParticipantActionsBottomSheet
import com.renvirix.presentation.screen.conversations.info.participant_actions.ParticipantActionsViewModel
import com.renvirix.presentation.screen.conversations.info.participants.ConversationParticipantsFragment
import com.renvirix.presentation.screen.conversations.name.edit.EditConversationNameFragment
import com.renvirix.presentation.screen.conversations.participants.edit.EditConversationParticipantsFragment
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.adapters.ConversationParticipantsAdapter
import com.renvirix.ui.dividers.SimpleDividerItemDecorationForConversations
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConversationsInfoFragment : BaseConversationFragment<ConversationsInfoViewModel, FragmentConversationsInfoBinding>(R.layout.fragment_conversations_info) {

    override val viewBinding by viewBinding<FragmentConversationsInfoBinding>(CreateMethod.BIND)

    /**
     * Koin keeps this instance in the activity's ViewModelStore, so parametersOf(conversationId)
     * is used only when the activity has no instance yet; later fragments reuse the existing one
     * with its original id.
     */
    override val viewModel by sharedViewModel<ConversationsInfoViewModel> { parametersOf(conversationId) }

    /**
     * Held in the activity's ViewModelStore, so it lives as long as the activity rather than this
     * fragment; only its showErrorAction is observed here.
     */
    private val participantActionViewModel by viewModel<ParticipantActionsViewModel>(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    /**
     * Read lazily from the arguments set by newInstance; with no arguments or no key it becomes an
     * empty string.
     */
    private val conversationId by lazy { arguments?.getString(CONVERSATION_ID_EXTRA) ?: "" }

    /**
     * Nullable until initAdapter runs; observers reach it through safe calls.
     */
    private var adapter: ConversationParticipantsAdapter? = null

    /**
     * initAdapter must run before initViewModel, otherwise the safe calls on adapter would drop
     * the first list, user-id and "more" emissions.
     */
    override fun init() {
        super.init()
        initToolbar()
        initAdapter()
        initViews()
        initViewModel()

        // Role-change result: a true flag shows the "now admin" banner text, while false or a
        // missing key shows "no longer admin". The banner fades in, then the full participant list
        // is reloaded.
        setFragmentResultListener(
            CONVERSATION_PARTICIPANT_CHANGE_ROLE_KEY
        ) { _: String, bundle: Bundle ->
            viewBinding.itemBannerGreenAddAdmin.tvAdminRoleWasEdit.text = if (bundle.getBoolean(CONVERSATION_PARTICIPANT_CHANGE_ROLE_RESULT)) {
                requireContext().getString(R.string.participant_is_now_admin)
            } else {
                requireContext().getString(R.string.participant_is_not_longer_admin)
            }
            ViewUtils.showFadeAnimationBanner(viewBinding.itemBannerGreenAddAdmin.root)
            viewModel.updateParticipants(isFullList = true)
        }

        // The Boolean result is passed straight through as isFullList; a missing key reads as
        // false, which requests the short list.
        setFragmentResultListener(
            CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_KEY
        ) { _: String, bundle: Bundle ->
            viewModel.updateParticipants(bundle.getBoolean(CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_RESULT))
        }
    }

    /**
     * Back navigation goes through onBackPressed so the change result is posted before popping.
     */
    private fun initToolbar() {
        viewBinding.tbToolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initAdapter() {
        // A tapped participant goes to the view model, which replies through openParticipantMenu
        // to open the bottom sheet.
        adapter = ConversationParticipantsAdapter {
            viewModel.onConversationParticipantClicked(it)
        }

        viewBinding.rvParticipants.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvParticipants.adapter = adapter

        // The !! throws if the divider drawable cannot be loaded; the second argument is 56 dp
        // converted to pixels.
        val itemDecorator =
            SimpleDividerItemDecorationForConversations(requireContext().drawable(R.drawable.bg_divider)!!, 56.dpToPx())

        viewBinding.rvParticipants.addItemDecoration(itemDecorator)
    }

    private fun initViews() {
        // Only onYes acts; onNo is empty, so cancelling just dismisses the dialog.
        viewBinding.tvCloseConversation.setOnClickListener {
            DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.you_are_going_close_conversation),
                getString(R.string.close_conversation_description),
                R.string.close_conversation,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                        viewModel.closeConversation()
                    }

                    override fun onNo() {
                    }
                }
            )
        }

        // setOnClickListener makes the row clickable, but the conversation observer resets
        // isClickable after every emission, so with zero attachments taps stop working once data
        // arrives.
        viewBinding.llMediaLibrary.setOnClickListener {
            trackingClient.trackEvent(TrackingEvent.Screen.ConversationInfoMedia)
            // The fragment tag and the back-stack name are the same string, so Back returns to
            // this screen; the same pattern repeats for the other sub-screens.
            parentFragmentManager.commit {
                replace(
                    R.id.fragmentContainer,
                    ConversationMediaLibraryFragment.newInstance(conversationId),
                    "ConversationMediaLibraryFragment"
                )
                addToBackStack("ConversationMediaLibraryFragment")
            }
        }
        viewBinding.llAddParticipants.setOnClickListener {
            parentFragmentManager.commit {
                replace(
                    R.id.fragmentContainer,
                    EditConversationParticipantsFragment.newInstance(conversationId),
                    "EditConversationParticipantsFragment"
                )
                addToBackStack("EditConversationParticipantsFragment")
            }
        }
        viewBinding.tvReopenConversation.setOnClickListener {
            viewModel.openConversation()
        }
        viewBinding.tvViewAll.setOnClickListener {
            trackingClient.trackEvent(TrackingEvent.Screen.ConversationInfoParticipants)
            parentFragmentManager.commit {
                replace(
                    R.id.fragmentContainer,
                    ConversationParticipantsFragment.newInstance(conversationId),
                    "ConversationParticipantsFragment"
                )
                addToBackStack("ConversationParticipantsFragment")
            }
        }
        // The switch stays disabled until the updated conversation is collected
        viewBinding.cswMuteConversation.setOnCheckedChangeListener { isChecked ->
            viewBinding.cswMuteConversation.isEnabled = false
            viewModel.muteConversation(isChecked)
        }
        // Same lock as the mute switch: disabled on toggle, re-enabled in the conversation
        // observer.
        viewBinding.cswDisableReplies.setOnCheckedChangeListener { isChecked ->
            viewBinding.cswDisableReplies.isEnabled = false
            viewModel.disableReplies(isChecked)
        }
        viewBinding.tvLeaveConversation.setOnClickListener {
            DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.you_are_going_leave_conversation),
                getString(R.string.leave_conversation_description),
                R.string.leave_conversation,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                        viewModel.leaveConversation()
                    }

                    override fun onNo() {
                    }
                }
            )
        }
        // The delete screen gets no conversation id here; the card itself is shown only to admins.
        viewBinding.cvDeleteConversation.setOnClickListener {
            parentFragmentManager.commit {
                replace(
                    R.id.fragmentContainer,
                    ConversationDeleteFragment.newInstance(),
                    "ConversationDeleteFragment"
                )
                addToBackStack("ConversationDeleteFragment")
            }
        }
        viewBinding.tvMoreDescription.setOnClickListener {
            viewModel.onMoreDescriptionClicked()
        }
        // Both "add description" and the toolbar edit item go through openEditScreen; the view
        // model replies on openEditInfoScreen with the id to open.
        viewBinding.tvAddDescription.setOnClickListener {
            viewModel.openEditScreen()
        }
        viewBinding.tbToolbar.setOnMenuItemClickListener {
            // Returns true only for action_edit, leaving every other menu item unhandled.
            when(it.itemId)
            {
                R.id.action_edit -> {
                    viewModel.openEditScreen()
                    true
                }
                else -> false
            }
        }
    }

    private fun initViewModel() {
        // A null title resource gives an empty title, while the message resource is always
        // resolved.
        participantActionViewModel.showErrorAction.observe(viewLifecycleOwner) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                it.title?.let { getString(it) } ?: "",
                getString(it.messageResId),
                it.listener,
                it.isCancelable
            )
        }
        // Every emission repaints the whole header. For example, numberOfAttachments 0 clears the
        // files text, hides the arrow and makes the row unclickable, while 3 shows view_all_files
        // formatted with "3".
        FlowObserverImpl(viewLifecycleOwner, viewModel.conversation) { conversation ->
            setConversationIcon(conversation.isClosed)
            viewBinding.tvConversationName.text = conversation.topic
            viewBinding.tvConversationDescription.text = conversation.notes
            viewBinding.tvConversationDescription.visibleOrGone(!conversation.notes.isNullOrBlank())
            // Posting waits until the new text has been laid out, so isEllipsize reads the
            // measured lines instead of the previous layout.
            viewBinding.tvConversationDescription.post {
                viewModel.isDescriptionEllipsized(viewBinding.tvConversationDescription.isEllipsize)
            }
            // The creator name joins first and last names with a single space; the date is
            // formatted only when createdAt is non-null.
            viewBinding.tvCreationInfo.text = requireContext().getString(
                R.string.conversation_creation_info,
                "${conversation.creatorFirstName} ${conversation.creatorLastName}",
                conversation.createdAt?.toDDMMYYYY_COMMA_HHMM()
            )
            // The participants flow below also writes this label, so whichever emits last sets the
            // count.
            viewBinding.tvNumberOfParticipants.text =
                requireContext().getString(R.string.amount_of_participants, conversation.numberOfParticipants.toString())
            viewBinding.tvNumberOfAttachments.text = if (conversation.numberOfAttachments > 0)
                requireContext().getString(
                    R.string.view_all_files,
                    conversation.numberOfAttachments.toString()
                ) else null
            viewBinding.ivMediaArrow.visibleOrGone(conversation.numberOfAttachments > 0)
            viewBinding.llMediaLibrary.isClickable = conversation.numberOfAttachments > 0
            // Setting isChecked here can run before the re-enable below, and each emission brings
            // both switches back in line with server state.
            viewBinding.cswDisableReplies.isChecked = conversation.isReadOnlyForMembers
            viewBinding.cswDisableReplies.isEnabled = true
            viewBinding.cswMuteConversation.isChecked = conversation.muteConversation
            viewBinding.cswMuteConversation.isEnabled = true
            // Edit is offered only to admins of an open conversation, while the delete card
            // depends only on the admin role.
            val isAdminCurrentUser = conversation.conversationUserRole == ConversationUserRole.ADMIN
            viewBinding.tbToolbar.menu?.findItem(R.id.action_edit)?.isVisible = !conversation.isClosed && isAdminCurrentUser
            viewBinding.cvDeleteConversation.visibleOrGone(isAdminCurrentUser)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.openEditInfoScreen) { conversationId ->
            parentFragmentManager.commit {
                replace(
                    R.id.fragmentContainer,
                    EditConversationNameFragment.newInstance(conversationId),
                    "EditConversationNameFragment"
                )
                addToBackStack("EditConversationNameFragment")
            }
        }
        // Uses this fragment's own TAG as both the transaction tag and the back-stack name for the
        // description screen.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openMoreDescriptionScreen) { conversationId ->
            parentFragmentManager.commit {
                replace(
                    R.id.fragmentContainer,
                    ConversationsMoreDescriptionFragment.newInstance(conversationId),
                    TAG
                )
                addToBackStack(TAG)
            }
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isShowAddDescription) {
            viewBinding.tvAddDescription.visibleOrGone(it)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isAddParticipantsVisible) {
            viewBinding.llAddParticipants.visibleOrGone(it)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isMoreParticipantsEnabled) { adapter?.setIsMoreEnabled(it) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isShowMoreDescription) {
            viewBinding.tvMoreDescription.visibleOrGone(it)
        }
        // participantsInInfo fills the preview list, while participants is used only for its size.
        FlowObserverImpl(viewLifecycleOwner, viewModel.participantsInInfo) { adapter?.submitList(it) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.participants) {
            viewBinding.tvNumberOfParticipants.text =
                requireContext().getString(R.string.amount_of_participants, it.size.toString())
        }
        // The triple's three values go to the bottom sheet in order, with false fixed as the
        // second argument; it is shown on parentFragmentManager.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openParticipantMenu) {
            ParticipantActionsBottomSheet.newInstance(
                it.first,
                false,
                it.second,
                it.third
            ).show(parentFragmentManager, "ParticipantActionsBottomSheet")
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.currentUserId) { adapter?.setCurrentUserId(it) }
        // A close event finishes the whole activity rather than popping this fragment.
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeConversation) {
            requireActivity().finish()
        }
        // The triple maps in order to the close, reopen and leave buttons.
        FlowObserverImpl(viewLifecycleOwner, viewModel.buttonsVisibility) {
            viewBinding.tvCloseConversation.visibleOrGone(it.first)
            viewBinding.tvReopenConversation.visibleOrGone(it.second)
            viewBinding.tvLeaveConversation.visibleOrGone(it.third)
        }
        // The pair maps to the dividers above the close and leave rows.
        FlowObserverImpl(viewLifecycleOwner, viewModel.dividersVisibility) {
            viewBinding.vDividerCloseConversation.visibleOrGone(it.first)
            viewBinding.vDividerLeaveConversation.visibleOrGone(it.second)
        }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.progressBar.visibleOrGone(it)
        }
    }

    /**
     * Closed and open conversations differ in avatar background, icon and tint; if the icon
     * drawable is null, apply is skipped and the image is cleared.
     */
    private fun setConversationIcon(isClosed: Boolean) {
        if (isClosed) {
            viewBinding.flChatAvatar.background = requireContext().getDrawable(R.drawable.bg_discussion_item_locked)
            viewBinding.ivAvatarChat.setImageDrawable(
                requireContext().drawable(R.drawable.ic_chat_deactivated)?.apply {
                    setTintVersionAware(requireContext(), R.color.colorBasicMidBluishGrey)
                }
            )
        } else {
            viewBinding.flChatAvatar.background = requireContext().getDrawable(R.drawable.bg_discussion_item_open)
            viewBinding.ivAvatarChat.setImageDrawable(
                requireContext().drawable(R.drawable.ic_chat_activated)?.apply {
                    setTintVersionAware(requireContext(), R.color.colorPrimary)
                }
            )
        }
    }

    /**
     * Runs on every start, including the return from any back-stacked sub-screen, so edits made
     * there appear without explicit results; only the short participant list is loaded here.
     */
    override fun onStart() {
        super.onStart()
        viewModel.updateConversation(isInfoScreen = true)
        viewModel.updateParticipants(isFullList = false)
    }

    /**
     * The result is posted first so that a listener on the same key receives it as this screen
     * pops.
     */
    private fun onBackPressed() {
        setResult()
        parentFragmentManager.popBackStack()
    }

    /**
     * sticky = true means EventBus also delivers an event posted before registration, and it can
     * deliver it again on later registrations until the sticky event is removed; MAIN runs the
     * handler on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateConversationParticipants(event: ReloadConversationParticipantsEvent) {
        viewModel.updateParticipants(isFullList = true)
    }

    /**
     * The request key and the bundle key are the same literal, and the value is always true.
     */
    private fun setResult() {
        setFragmentResult(
            "CHANGE_CONVERSATION_INFO",
            bundleOf("CHANGE_CONVERSATION_INFO" to true)
        )
    }

    /**
     * The result keys are private, so any screen that posts these results must use the same string
     * values.
     */
    companion object {
        const val TAG = "ConversationsInfoFragment"
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        /**
         * The only place CONVERSATION_ID_EXTRA is written; creating the fragment any other way
         * leaves conversationId empty.
         */
        fun newInstance(conversationId: String) = ConversationsInfoFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }

        private const val CONVERSATION_PARTICIPANT_CHANGE_ROLE_KEY = "CONVERSATION_PARTICIPANT_CHANGE_ROLE_KEY"
        private const val CONVERSATION_PARTICIPANT_CHANGE_ROLE_RESULT = "CONVERSATION_PARTICIPANT_CHANGE_ROLE_RESULT"

        private const val CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_KEY = "CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_KEY"
        private const val CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_RESULT = "CONVERSATION_PARTICIPANT_CHANGE_AMOUNT_RESULT"
    }
}
