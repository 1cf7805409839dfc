/*
 * Shows and edits the settings of one class chat: its name, description, creation info,
 * attachments, user groups, mute and read-only switches, and the close, reopen and delete actions.
 * The chat is picked by the conversation id passed to newInstance, and that id is the parameter
 * for the activity-scoped view model. init wires the toolbar, the user-group list, the click
 * handlers and then the observers. From then on each emission from the view model redraws part of
 * the screen or opens another screen. onStart and the sticky reload event both trigger a refresh
 * of the data, and fragment results carry changes back between screens.
 */
package com.renvirix.presentation.screen.conversations.info

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.dpToPx
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.isEllipsize
import com.renvirix.common.extension.setTintVersionAware
import com.renvirix.common.extension.toDDMMYYYY_COMMA_HHMM
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.events.ReloadSmartClassChatUserGroupsEvent
import com.renvirix.databinding.FragmentConversationsInfoBinding
import com.renvirix.presentation.screen.conversations.base.BaseConversationFragment
import com.renvirix.presentation.screen.conversations.info.class_participant_actions.ClassParticipantActionsBottomSheet
import com.renvirix.presentation.screen.conversations.info.class_participant_actions.ClassParticipantActionsViewModel
import com.renvirix.presentation.screen.conversations.info.delete.SmartClassDeleteFragment
import com.renvirix.presentation.screen.conversations.info.media_library.ConversationMediaLibraryFragment
import com.renvirix.presentation.screen.conversations.info.more_description.ConversationsMoreDescriptionFragment
import com.renvirix.presentation.screen.conversations.info.participants.SmartClassChatParticipantsFragment
import com.renvirix.presentation.screen.conversations.name.edit.EditConversationNameFragment
import com.renvirix.presentation.screen.conversations.participants.smartclass.edit.EditSmartChatParticipantsFragment
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.adapters.SmartClassChatUserGroupsAdapter
import com.renvirix.ui.dividers.SimpleDividerItemDecorationForConversations
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SmartClassChatInfoFragment :
    BaseConversationFragment<SmartClassChatInfoViewModel, FragmentConversationsInfoBinding>(R.layout.fragment_conversations_info) {

    companion object {
        /**
         * Public tag, kept separate from the private keys below.
         */
        const val TAG = "SmartClassChatInfoFragment"
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        /**
         * Request key for the fragment-result listener registered in init; whichever screen
         * reports a change in participant count must post under this same key.
         */
        private const val CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_KEY =
            "CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_KEY"
        /**
         * Bundle key for the boolean that init passes to updateUserGroups.
         */
        private const val CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_RESULT =
            "CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_RESULT"

        /**
         * Stores the id in the arguments bundle, so the conversationId property can read it again
         * after the fragment is recreated.
         */
        fun newInstance(conversationId: String) =
            SmartClassChatInfoFragment().apply {
                arguments = bundleOf(
                    CONVERSATION_ID_EXTRA to conversationId
                )
            }
    }

    /**
     * Comes from the activity's scope, so other fragments of the same activity that ask for it get
     * this instance. The conversation id is passed as its parameter.
     */
    override val viewModel: SmartClassChatInfoViewModel by sharedViewModel {
        parametersOf(conversationId)
    }
    /**
     * Bound to the activity's ViewModelStore, so this instance lives as long as the activity and
     * not just this fragment.
     */
    private val classParticipantActionsViewModel: ClassParticipantActionsViewModel by viewModel(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    )

    override val viewBinding: FragmentConversationsInfoBinding by viewBinding(CreateMethod.BIND)

    private var adapter: SmartClassChatUserGroupsAdapter? = null

    /**
     * Read lazily from the arguments; a missing argument gives an empty string rather than null.
     */
    private val conversationId: String by lazy {
        arguments?.getString(CONVERSATION_ID_EXTRA).orEmpty()
    }

    /**
     * The adapter is created before initViewModel, because the observers push lists and flags into
     * it through adapter?, and they would drop them while it is still null.
     */
    override fun init() {
        super.init()
        initToolbar()
        initAdapter()
        initViews()
        initViewModel()
        // getBoolean returns false if the sender left out the result flag.
        setFragmentResultListener(CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_KEY) { _, bundle ->
            viewModel.updateUserGroups(bundle.getBoolean(CHAT_CLASS_PARTICIPANT_CHANGE_AMOUNT_RESULT))
        }
    }

    private fun initToolbar() {
        viewBinding.tbToolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initAdapter() {
        // Each tap on a group row goes to the view model, which can answer through
        // openUserGroupsMenu with the bottom sheet.
        adapter = SmartClassChatUserGroupsAdapter { userGroup ->
            viewModel.onSmartClassChatUserGroupClicked(userGroup)
        }
        viewBinding.rvParticipants.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Qualified with this@, because inside run a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@SmartClassChatInfoFragment.adapter
            addItemDecoration(
                SimpleDividerItemDecorationForConversations(
                    requireContext().drawable(R.drawable.bg_divider)!!,
                    56.dpToPx()
                )
            )
        }
    }

    private fun initViews() {
        viewBinding.run {
            tvCloseConversation.setOnClickListener {
                // Nothing happens until the user confirms; the view model is told only in onYes.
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

                        override fun onNo() = Unit
                    }
                )
            }
            llMediaLibrary.setOnClickListener {
                trackingClient.trackEvent(TrackingEvent.Screen.ConversationInfoMedia)
                // replace plus addToBackStack means back navigation pops the media screen and
                // restores this one in the same container.
                parentFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.fragmentContainer,
                        ConversationMediaLibraryFragment.newInstance(conversationId),
                        "ConversationMediaLibraryFragment"
                    )
                    addToBackStack("ConversationMediaLibraryFragment")
                    commit()
                }
            }
            llAddParticipants.setOnClickListener {
                parentFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.fragmentContainer,
                        EditSmartChatParticipantsFragment.newInstance(conversationId),
                        "EditConversationParticipantsFragment"
                    )
                    addToBackStack("EditConversationParticipantsFragment")
                    commit()
                }
            }
            // Shown only when buttonsVisibility reports the reopen button as visible.
            tvReopenConversation.setOnClickListener {
                viewModel.openConversation()
            }
            tvViewAll.setOnClickListener {
                trackingClient.trackEvent(TrackingEvent.Screen.ConversationInfoParticipants)
                parentFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.fragmentContainer,
                        SmartClassChatParticipantsFragment.newInstance(conversationId),
                        "SmartClassChatParticipantsFragment"
                    )
                    addToBackStack("SmartClassChatParticipantsFragment")
                    commit()
                }
            }
            // The switches are enabled again once the updated conversation arrives
            cswMuteConversation.setOnCheckedChangeListener { isChecked ->
                cswMuteConversation.isEnabled = false
                // The new checked state goes straight to the view model; the switch's final state
                // comes from the next conversation emission.
                viewModel.muteConversation(isChecked)
            }
            cswDisableReplies.setOnCheckedChangeListener { isChecked ->
                cswDisableReplies.isEnabled = false
                viewModel.disableReplies(isChecked)
            }
            // The card is shown only to admins; see the conversation observer.
            cvDeleteConversation.setOnClickListener {
                parentFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.fragmentContainer,
                        SmartClassDeleteFragment.newInstance(),
                        "SmartClassDeleteFragment"
                    )
                    addToBackStack("SmartClassDeleteFragment")
                    commit()
                }
            }
            tvMoreDescription.setOnClickListener {
                viewModel.onMoreDescriptionClicked()
            }
            tvAddDescription.setOnClickListener {
                viewModel.openEditScreen()
            }
            // Returning true marks the edit item as handled, and false lets other items fall
            // through.
            tbToolbar.setOnMenuItemClickListener {
                return@setOnMenuItemClickListener when (it.itemId) {
                    R.id.action_edit -> {
                        viewModel.openEditScreen()
                        true
                    }
                    else -> false
                }
            }

            // The label is set here in code instead of in the layout.
            tvAddParticipants.text = getString(R.string.add_conversations_classes_toolbar)
        }
    }


    private fun initViewModel() {
        // Builds a single-button dialog. The title is an empty string when errorInfo.title is
        // null, while the message resource is always required.
        classParticipantActionsViewModel.showErrorAction.observe(viewLifecycleOwner) { errorInfo ->
            val title = errorInfo.title?.let { getString(it) }.orEmpty()
            val message = getString(errorInfo.messageResId)
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                title,
                message,
                errorInfo.listener,
                errorInfo.isCancelable
            )
        }
        // Every emission redraws the whole header and both switches from the latest conversation
        // state.
        FlowObserverImpl(viewLifecycleOwner, viewModel.conversation) {
            setSmartChatIcon(it.isClosed)
            viewBinding.run {
                tvConversationName.text = it.topic
                tvConversationDescription.text = it.notes
                tvConversationDescription.visibleOrGone(it.notes.isNullOrBlank().not())
                // post waits until the text has been laid out, because it can only be measured as
                // ellipsized once layout has run. The view model uses the result for the
                // more-description link.
                tvConversationDescription.post {
                    viewModel.isDescriptionEllipsized(tvConversationDescription.isEllipsize)
                }
                tvCreationInfo.text = requireContext().getString(
                    R.string.conversation_creation_info,
                    "${it.creatorFirstName} ${it.creatorLastName}",
                    it.createdAt?.toDDMMYYYY_COMMA_HHMM()
                )
                // With 3 attachments the text reads view_all_files formatted with "3", the arrow
                // shows and the row is clickable. With 0 the text is cleared, the arrow is gone
                // and tapping does nothing.
                tvNumberOfAttachments.text =
                    if (it.numberOfAttachments > 0)
                        requireContext().getString(
                            R.string.view_all_files,
                            it.numberOfAttachments.toString()
                        )
                    else null
                ivMediaArrow.visibleOrGone(it.numberOfAttachments > 0)
                // This runs after initViews, which set a click listener and so made the row
                // clickable; this line overrides that when there are no attachments.
                llMediaLibrary.isClickable = it.numberOfAttachments > 0
                // The switches are set to the server state and then enabled again. This ends the
                // disabled state their listeners started.
                cswDisableReplies.isChecked = it.isReadOnlyForMembers
                cswDisableReplies.isEnabled = true
                cswMuteConversation.isChecked = it.muteConversation
                cswMuteConversation.isEnabled = true

                val isUserAdmin = it.conversationUserRole == ConversationUserRole.ADMIN
                // Editing is offered only to an admin of an open conversation. An admin of a
                // closed conversation sees no edit item, but still sees the delete card below.
                val isEditMenuShow = !it.isClosed && isUserAdmin

                // Safe calls leave the menu untouched if it has not been inflated or lacks the
                // edit item.
                tbToolbar.menu?.let { menu ->
                    menu.findItem(R.id.action_edit)?.isVisible = isEditMenuShow
                }
                cvDeleteConversation.visibleOrGone(isUserAdmin)
            }
        }
        // The value emitted goes straight to the edit screen's factory.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openEditInfoScreen) {
            parentFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragmentContainer,
                    EditConversationNameFragment.newInstance(it),
                    "EditConversationNameFragment"
                )
                addToBackStack("EditConversationNameFragment")
                commit()
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.openMoreDescriptionScreen) { description ->
            parentFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragmentContainer,
                    ConversationsMoreDescriptionFragment.newInstance(description),
                    "ConversationsInfoFragment"
                )
                addToBackStack("ConversationsInfoFragment")
                commit()
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.isShowAddDescription) { isShowAddDescription ->
            viewBinding.tvAddDescription.visibleOrGone(isShowAddDescription)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isAddParticipantsVisible) { isAddParticipantsVisible ->
            viewBinding.llAddParticipants.visibleOrGone(isAddParticipantsVisible)
        }
        // Tells the adapter whether to enable its more option for user groups.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isMoreUserGroupsEnabled) { isMoreUserGroupsEnabled ->
            adapter?.setIsMoreEnabled(isMoreUserGroupsEnabled)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isShowMoreDescription) { isShowMoreDescription ->
            viewBinding.tvMoreDescription.visibleOrGone(isShowMoreDescription)
        }
        // This list is only the part shown on this screen; the full list arrives through
        // userGroups below.
        FlowObserverImpl(viewLifecycleOwner, viewModel.userGroupsInInfo) { userGroupsInInfo ->
            adapter?.submitList(userGroupsInInfo)
        }
        // View all appears when the full list is longer than what the adapter holds; for example,
        // 8 groups with 3 shown makes it visible. If the adapter is null its size counts as 0.
        FlowObserverImpl(viewLifecycleOwner, viewModel.userGroups) { userGroups ->
            viewBinding.tvViewAll.visibleOrGone(userGroups.size > (adapter?.currentList?.size ?: 0))
        }
        // The emission is a pair of the tapped user group and a participant, passed on to the
        // actions sheet.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openUserGroupsMenu) { (userGroup, participant) ->
            ClassParticipantActionsBottomSheet.newInstance(userGroup, participant)
                .show(parentFragmentManager, "ParticipantActionsBottomSheet")
        }
        // Passes the current user's id to the adapter.
        FlowObserverImpl(viewLifecycleOwner, viewModel.currentUserId) { currentUserId ->
            adapter?.setCurrentUserId(currentUserId)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeConversation) {
            // Closing a conversation ends the whole activity, not just this fragment.
            requireActivity().finish()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeConversation) {
            requireActivity().finish()
        }
        // The emission is a pair that sets whether the close and reopen buttons are visible.
        FlowObserverImpl(viewLifecycleOwner, viewModel.buttonsVisibility) { (isCloseVisible, isReopenVisible) ->
            viewBinding.tvCloseConversation.visibleOrGone(isCloseVisible)
            viewBinding.tvReopenConversation.visibleOrGone(isReopenVisible)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.dividersVisibility) { isDividersVisible ->
            viewBinding.vDivider.visibleOrGone(isDividersVisible)
        }
        // Uses LiveData rather than a flow, but is still tied to the view lifecycle.
        viewModel.showProgress.observe(viewLifecycleOwner) { isShowProgress ->
            viewBinding.progressBar.visibleOrGone(isShowProgress)
        }
    }

    /**
     * A closed chat gets the locked background and the deactivated icon tinted grey; an open chat
     * gets the open background and the activated icon tinted with the primary colour. A null
     * drawable clears the image.
     */
    private fun setSmartChatIcon(isClosed: Boolean) {
        if (isClosed) {
            viewBinding.flChatAvatar.background =
                requireContext().getDrawable(R.drawable.bg_discussion_item_locked)
            viewBinding.ivAvatarChat.setImageDrawable(
                requireContext().drawable(R.drawable.ic_smart_class_deactivated)?.apply {
                    setTintVersionAware(requireContext(), R.color.colorBasicMidBluishGrey)
                }
            )
        } else {
            viewBinding.flChatAvatar.background =
                requireContext().getDrawable(R.drawable.bg_discussion_item_open)
            viewBinding.ivAvatarChat.setImageDrawable(
                requireContext().drawable(R.drawable.ic_smart_class_activated)?.apply {
                    setTintVersionAware(requireContext(), R.color.colorPrimary)
                }
            )
        }
    }

    /**
     * Runs on every start, including a return from any screen pushed onto the back stack, so edits
     * made there show up here.
     */
    override fun onStart() {
        super.onStart()
        viewModel.updateConversation(true)
        viewModel.updateUserGroups()
    }

    /**
     * The result is set before popping, so the previous screen gets it when it resumes. In this
     * class only the toolbar's navigation button calls this method.
     */
    private fun onBackPressed() {
        setResult()
        parentFragmentManager.popBackStack()
    }

    /**
     * EventBus calls this through reflection, which is why it is marked unused. Because it is
     * sticky, it also gets the last event of this type posted before this object was registered.
     */
    @Suppress("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateSmartClassChatUserGroups(event: ReloadSmartClassChatUserGroupsEvent) {
        viewModel.updateUserGroups(true)
    }

    /**
     * Posts true under CHANGE_CONVERSATION_INFO, with the same string as the request key and the
     * bundle key; a listener must use both.
     */
    private fun setResult() {
        setFragmentResult(
            "CHANGE_CONVERSATION_INFO",
            bundleOf("CHANGE_CONVERSATION_INFO" to true)
        )
    }
}
