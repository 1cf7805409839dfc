/*
 * Shows one conversation's message list with a rich-text reply field and routes the user to info,
 * file, preview and video-call screens. The fragment builds the views and adapter, then subscribes
 * to view-model streams that drive what is visible: the open level, the message list, scroll
 * requests, the draft text and one-off dialog or navigation events. User actions flow the other
 * way, from adapter callbacks, buttons and the editor into view-model methods. The draft text is
 * kept in sync both ways between the editor and the view model. Fragment results and a sticky
 * event-bus event make the view model reload messages after changes made elsewhere.
 */
package com.renvirix.presentation.screen.conversations.chat

import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.addOnKeyBoardVisibilityChange
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.flowObserve
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.invisible
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.setTintVersionAware
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.ConversationOpenLevel
import com.renvirix.data.events.ReloadConversationChatEvent
import com.renvirix.databinding.FragmentConversationMessagesBinding
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.conversations.base.BaseConversationFragment
import com.renvirix.presentation.screen.conversations.chat.files.ConversationSendFilesFragment
import com.renvirix.presentation.screen.conversations.info.ConversationsInfoFragment
import com.renvirix.presentation.screen.conversations.info.SmartClassChatInfoFragment
import com.renvirix.presentation.screen.conversations.info.preview.ConversationFilesPreviewFragment
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.adapters.base.WrapContentLinearLayoutManager
import com.renvirix.ui.adapters.conversations_delegate.ConversationMessagesAdapter
import com.renvirix.ui.fragments.discussions.DiscussionVideoCallActivity
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConversationChatFragment :
    BaseConversationFragment<ConversationChatViewModel, FragmentConversationMessagesBinding>(R.layout.fragment_conversation_messages) {

    override val viewBinding by viewBinding<FragmentConversationMessagesBinding>(CreateMethod.BIND)

    /**
     * Null when the fragment was not created through newInstance; it is passed to the view model
     * and compared against incoming reload events.
     */
    val conversationId by lazy { arguments?.getString(CONVERSATION_ID_EXTRA) }

    // The view model is scoped to the hosting activity
    override val viewModel by viewModel<ConversationChatViewModel>(
        owner = { ViewModelOwner(requireActivity().viewModelStore) }
    ) { parametersOf(conversationId) }

    /**
     * Assigned in initAdapter and read by the scroll listener to find the last fully visible row.
     */
    private var layoutManager: WrapContentLinearLayoutManager? = null

    /**
     * Lazy and held by the fragment, so it outlives a destroyed view and is reattached when
     * initAdapter runs again; every callback except onGotoPost forwards to the view model.
     */
    private val adapter by lazy {
        ConversationMessagesAdapter(
            onItemLongClick = { message, view -> viewModel.onMessageLongClick(message, view) },
            onAttachmentClick = { attachment -> viewModel.openFile(attachment) },
            onEditClick = { message -> viewModel.onEditMessageClicked(message) },
            onTranslateClick = { message -> viewModel.onTranslateClicked(message) },
            onDeleteClick = { message -> viewModel.onDeleteMessageClick(message) },
            onGotoPost = {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            },
        )
    }

    private val wasTouched = AtomicBoolean(false)

    /**
     * The views, the adapter and the toolbar menu are set up before initViewModel subscribes,
     * since its observers write into all of them.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initAdapter()
        initViewModel()

        // Replaces the draft with text returned under this key; a missing value clears the draft
        // to an empty string.
        setFragmentResultListener(CONVERSATION_RESULT_KEY) { _, bundle ->
            val message = bundle.getString(CONVERSATION_MESSAGE_RESULT)
            viewModel.updateSendText(message ?: "")
        }

        // Registered on the parent manager with this fragment as lifecycle owner, so any fragment
        // setting this key there triggers a message reload while the chat is alive.
        parentFragmentManager.setFragmentResultListener(CHANGE_CONVERSATION_INFO, this) { _, _ ->
            viewModel.updateMessagesAfterPush()
        }
    }

    fun initToolbar() = with(viewBinding) {
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The safe call leaves the video item without a listener if the menu lacks it; returning
        // true marks the click as handled.
        toolbar.menu.findItem(R.id.action_video)?.setOnMenuItemClickListener {
            viewModel.openVideoCall()
            true
        }

        llConversationInfo.setOnClickListener {
            trackingClient.trackEvent(TrackingEvent.Screen.ConversationInfoGeneral)
            // Reads the current smart-class flag at click time to pick which info screen replaces
            // the chat; both go on the back stack so Back returns here, and a missing id is passed
            // as an empty string.
            if (viewModel.isSmartClassChat.value) {
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        SmartClassChatInfoFragment.newInstance(arguments?.getString(CONVERSATION_ID_EXTRA).orEmpty()),
                        "SmartClassChatInfoFragment"
                    )
                    .addToBackStack("SmartClassChatInfoFragment")
                    .commit()
            } else {
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        ConversationsInfoFragment.newInstance(arguments?.getString(CONVERSATION_ID_EXTRA).orEmpty()),
                        "ConversationsInfoFragment"
                    )
                    .addToBackStack("ConversationsInfoFragment")
                    .commit()
            }
        }
    }

    fun initViews() = with(viewBinding) {
        // Every edit is pushed to the view model; the sendText observer writes back only when the
        // HTML differs, which stops the two from feeding each other.
        reAnswer.setOnTextChangeListener { viewModel.updateSendText(it) }
        tecEditControls.setRichEditor(reAnswer)

        // Formatting controls appear only while the keyboard is open and the reply field is
        // visible, so they stay hidden in closed or read-only chats.
        view?.addOnKeyBoardVisibilityChange {
            when (it) {
                true -> {
                    if (reAnswer.isVisible) {
                        tecEditControls.visible()
                    } else {
                        tecEditControls.visibleOrGone(false)
                    }
                }
                false -> tecEditControls.visibleOrGone(false)
            }
        }

        // Focus changes also toggle the controls, so whichever of the two listeners fires last
        // decides their visibility.
        reAnswer.setOnFocusChangeListener { _, hasFocus ->
            tecEditControls.visibleOrGone(hasFocus)
        }

        tvDisabledMessageForOnlyReadUser.text = getString(R.string.conversation_admins_can_reply)

        fabScrollToBottom.setOnClickListener {
            if (adapter.itemCount > 0) {
                // Scrolling by the largest int moves to the end of the content, since the scroll
                // stops at the last row; the item-count guard skips this for an empty list.
                rvMessages.scrollBy(0, Integer.MAX_VALUE)
            }
        }
        btnSend.setOnSingleClickListener {
            trackingClient.trackEvent(TrackingEvent.Action.SendConversationMessage)
            viewModel.sendMessage()
        }
        ivAddFile.setOnClickListener {
            AddFileBottomSheetDialog.newInstance { viewModel.onFileSelected(it) }
                .show(childFragmentManager, "AddFileBottomSheetDialog")
        }
        // Both the editor and the message list get context menus from the fragment.
        registerForContextMenu(reAnswer)
        registerForContextMenu(rvMessages)
    }

    fun initAdapter() = with(viewBinding) {
        layoutManager = WrapContentLinearLayoutManager(requireContext()).apply {
            // Rows stack from the bottom, so a short conversation sits against the input field
            // instead of the top.
            stackFromEnd = true
        }
        rvMessages.layoutManager = layoutManager
        rvMessages.setHasFixedSize(true)
        rvMessages.adapter = adapter
        rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button hides when no row is fully visible or the last row is; with 20
                // messages and row 19 fully shown it hides, with row 15 last it shows.
                val lastVisibleItem = layoutManager?.findLastCompletelyVisibleItemPosition()
                if (lastVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == adapter.itemCount - 1) {
                    fabScrollToBottom.invisible()
                } else {
                    fabScrollToBottom.visible()
                }
            }
        })

        // Returning false leaves the touch unconsumed so the list still scrolls; the flag flips
        // only on the first touch.
        rvMessages.setOnTouchListener { _, _ ->
            wasTouched.compareAndSet(false, true)
            false
        }
    }

    fun initViewModel(): Unit = with(viewBinding) {
        viewModel.hasVideoCalls.flowObserve(viewLifecycleOwner) {
            toolbar.menu.findItem(R.id.action_video)?.isVisible = it
        }
        // The stream carries a pair of open level and smart-class flag; closed and read-only both
        // disable message actions and hide the send field and keyboard, but differ in icon and
        // which notice is shown.
        viewModel.conversationOpenLevelWithType.flowObserve(viewLifecycleOwner) { (conversationOpenLevel, smartClass) ->
            when (conversationOpenLevel) {
                ConversationOpenLevel.IS_CLOSED -> {
                    adapter.setConversationOpen(false)
                    setConversationIcon(isClosed = true, smartClass)
                    tvDisabledMessage.visibleOrGone(true)
                    tvDisabledMessageForOnlyReadUser.visibleOrGone(false)
                    hideShowSendField(false)
                    hideKeyboard()
                }

                ConversationOpenLevel.IS_READ_ONLY -> {
                    adapter.setConversationOpen(false)
                    setConversationIcon(isClosed = false, smartClass)
                    tvDisabledMessage.visibleOrGone(false)
                    tvDisabledMessageForOnlyReadUser.visibleOrGone(true)
                    hideShowSendField(false)
                    hideKeyboard()
                }

                ConversationOpenLevel.IS_ACTIVE -> {
                    adapter.setConversationOpen(true)
                    setConversationIcon(isClosed = false, smartClass)
                    tvDisabledMessage.visibleOrGone(false)
                    tvDisabledMessageForOnlyReadUser.visibleOrGone(false)
                    hideShowSendField(true)
                }

                else -> {
                    // Do nothing
                }
            }
        }
        viewModel.isSendEnabled.flowObserve(viewLifecycleOwner) {
            btnSend.isEnabled = it
        }
        viewModel.isAddFileVisible.flowObserve(viewLifecycleOwner) {
            ivAddFile.visibleOrGone(it)
        }
        viewModel.conversationInfoTopic.flowObserve(viewLifecycleOwner) {
            tvConversationTopic.text = it
        }
        viewModel.messages.flowObserve(viewLifecycleOwner) {
            // The list comparison skips a full rebind when an identical list is emitted again,
            // because notifyDataSetChanged redraws every row.
            if (adapter.items != it) {
                adapter.items = it
                adapter.notifyDataSetChanged()
            }
        }
        // Quoting a message focuses the editor and asks for the keyboard implicitly so the reply
        // can be typed at once.
        viewModel.quotedMessage.flowObserve(viewLifecycleOwner) { message ->
            if (message != null) {
                reAnswer.requestFocus()
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.showSoftInput(reAnswer, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Editing a message opens the keyboard the same way as quoting.
        viewModel.editedMessage.flowObserve(viewLifecycleOwner) { message ->
            if (message != null) {
                reAnswer.requestFocus()
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.showSoftInput(reAnswer, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        viewModel.scrollToPosition.flowObserve(viewLifecycleOwner) {
            // Minus one means no target, and positions past the list are ignored; with 25 items,
            // position 30 does nothing.
            if (it != -1 && it < adapter.itemCount) {
                rvMessages.smoothScrollToPosition(it)
            }
        }
        viewModel.scrollToBottom.flowObserve(viewLifecycleOwner) {
            if (adapter.itemCount > 0) {
                rvMessages.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }
        // The triple of conversation id, draft text and attachment opens the send-files screen on
        // top of the chat, reachable back through the back stack.
        viewModel.sendFile.flowObserve(viewLifecycleOwner) { (conversationId, text, attachment) ->
            parentFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    ConversationSendFilesFragment.newInstance(conversationId, text, attachment),
                    "ConversationSendFilesFragment"
                )
                .addToBackStack("ConversationSendFilesFragment")
                .commit()
        }
        viewModel.showAttachmentsSizeLimit.flowObserve(viewLifecycleOwner) {
            DialogUtils.createAndShowDialog(requireContext(), getString(R.string.attachment_size_limit_dialog_message), getString(R.string.attachment_dialog_title))
        }
        // Setting HTML only when it differs keeps the user's cursor from being reset by echoes of
        // their own typing.
        viewModel.sendText.flowObserve(viewLifecycleOwner) {
            if (reAnswer.html != it) {
                reAnswer.html = it
            }
        }
        // Opens the video call activity with the four values from the event, tracking the screen
        // first.
        viewModel.openVideoCall.flowObserve(viewLifecycleOwner) { (conversationId, pupilId, isConversationClosed, hasVideoCalls) ->
            trackingClient.trackEvent(TrackingEvent.Screen.ConversationVideoRoom)
            startActivity(
                DiscussionVideoCallActivity.newIntent(
                    requireContext(),
                    conversationId,
                    pupilId,
                    isConversationClosed,
                    hasVideoCalls
                )
            )
        }
        viewModel.translationDisabledDialogText.flowObserve(viewLifecycleOwner) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                getString(R.string.translation_deactivated),
                getString(it),
                null,
                true
            )
        }
        // Of the three options only continue and don't-ask-again call back into the view model;
        // cancel just closes the dialog.
        viewModel.onTranslateClickAction.flowObserve(viewLifecycleOwner) { message ->
            DialogsUtils.showMultiOptionDialog(
                requireContext(),
                getString(R.string.translation_and_privacy_title),
                getString(R.string.translation_and_privacy_short_message),
                R.string.continue_for_translation,
                R.string.don_t_ask_again,
                R.string.cancel,
                { viewModel.onTranslationAccepted(message) },
                { viewModel.onTranslationAcceptedDontAskAgain(message) }
            )
        }
        viewModel.isTranslationAllowed.flowObserve(viewLifecycleOwner) {
            adapter.setTranslationAllowed(it)
        }
        // Finishing the activity leaves the whole conversation flow, not only this fragment.
        viewModel.closeConversation.flowObserve(viewLifecycleOwner) {
            requireActivity().finish()
        }
        // This stream is observed as LiveData-style data rather than a flow, and null values leave
        // the progress bar unchanged.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it != null) {
                progressBar.visibleOrGone(it)
            }
        }
        // Opens the attachment preview at the given index for the message, passing whether the
        // user is an admin.
        viewModel.openFile.flowObserve(viewLifecycleOwner) { (chatId, messageId, index, isAdmin) ->
            parentFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    ConversationFilesPreviewFragment.newInstance(chatId, messageId, index, isAdmin),
                    "ConversationFilesPreviewFragment"
                )
                .addToBackStack("ConversationFilesPreviewFragment")
                .commit()
        }
        // The deletion reaches the view model only through the confirm button.
        viewModel.showDeleteDialog.flowObserve(viewLifecycleOwner) { message ->
            DialogsUtils.showYesNoDialog(
                requireContext(),
                getString(R.string.you_going_to_delete_message),
                getString(R.string.it_wont_be_visible_for_chat),
                R.string.delete,
                R.string.cancel
            ) { viewModel.onDeleteMessageConfirmed(message) }
        }
    }

    /**
     * Picks one of four avatar icons from closed or open and smart class or not, tinted grey when
     * closed and primary colour otherwise; a drawable that fails to load leaves the image empty.
     */
    private fun setConversationIcon(isClosed: Boolean, smartClass: Boolean) = with(viewBinding) {
        if (isClosed) {
            flChatAvatar.background = requireContext().getDrawable(R.drawable.bg_discussion_item_locked)
            if (smartClass) {
                ivAvatarChat.setImageDrawable(
                    requireContext().drawable(R.drawable.ic_smart_class_deactivated)?.also {
                        it.setTintVersionAware(requireContext(), R.color.colorBasicMidBluishGrey)
                    }
                )
            } else {
                ivAvatarChat.setImageDrawable(
                    requireContext().drawable(R.drawable.ic_chat_deactivated)?.also {
                        it.setTintVersionAware(requireContext(), R.color.colorBasicMidBluishGrey)
                    }
                )
            }
        } else {
            flChatAvatar.background = requireContext().getDrawable(R.drawable.bg_discussion_item_open)
            if (smartClass) {
                ivAvatarChat.setImageDrawable(
                    requireContext().drawable(R.drawable.ic_smart_class_activated)?.also {
                        it.setTintVersionAware(requireContext(), R.color.colorPrimary)
                    }
                )
            } else {
                ivAvatarChat.setImageDrawable(
                    requireContext().drawable(R.drawable.ic_chat_activated)?.also {
                        it.setTintVersionAware(requireContext(), R.color.colorPrimary)
                    }
                )
            }
        }
    }

    /**
     * Only the send button and editor are toggled; the add-file icon follows its own view-model
     * stream.
     */
    private fun hideShowSendField(isVisible: Boolean) = with(viewBinding) {
        btnSend.visibleOrGone(isVisible)
        reAnswer.visibleOrGone(isVisible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter stops the destroyed RecyclerView and the fragment-scoped adapter
        // from holding each other until the view is rebuilt.
        viewBinding.rvMessages.adapter = null
    }

    /**
     * Sticky delivery on the main thread means a reload posted before this fragment registered is
     * still received.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: ReloadConversationChatEvent) {
        // The sticky event is removed before the id check, so it is consumed even when it targets
        // another conversation.
        SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        if (event.conversationId == conversationId) {
            viewModel.updateMessagesAfterPush()
        }
    }

    companion object {
        const val TAG = "ConversationChatFragment"
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        const val CONVERSATION_RESULT_KEY = "CONVERSATION_RESULT_KEY"
        const val CONVERSATION_MESSAGE_RESULT = "CONVERSATION_MESSAGE_RESULT"
        const val CHANGE_CONVERSATION_INFO = "CHANGE_CONVERSATION_INFO"
        /**
         * The conversation id is stored in arguments, which the lazy conversationId reads back.
         */
        fun newInstance(conversationId: String) = ConversationChatFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }
    }
}
