/*
 * Shows the replies to one message as a chat: a list of instant messages, a rich-text editor with
 * a send button, an optional tab strip for switching back to the message view, and toolbar items
 * that turn replies on or off. `init` builds the views, adapter, toolbar and observers in that
 * order, and then all screen state comes from flows and live data on a view model shared through
 * the activity. User actions such as sending, translating or toggling replies go to the view
 * model. Its results come back through those flows, which clear the editor, refresh rows, show
 * dialogs or change menu items.
 */
package com.renvirix.presentation.screen.message.answers

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.addOnKeyBoardVisibilityChange
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.visibleOrGone
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.AnswersInfo
import com.renvirix.data.events.ReloadInventoryEvent
import com.renvirix.data.events.ReloadMessageAnswersEvent
import com.renvirix.databinding.FragmentMessageAnswersBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.messages.InstantMessage
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.MessageDetailsActivity
import com.renvirix.ui.adapters.InstantMessageListAdapter
import com.renvirix.ui.adapters.base.WrapContentLinearLayoutManager
import com.renvirix.ui.adapters.listeners.TranslateMessagesListener
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MessageAnswersFragment :
    BaseViewBindingFragment<MessageAnswersViewModel, FragmentMessageAnswersBinding>(R.layout.fragment_message_answers),
    TranslateMessagesListener {

    /**
     * The view model lives in the host activity's store, not the fragment's. Through standard
     * ViewModelProvider lookup, the AnswersInfo argument only seeds the instance created first,
     * and a later fragment in the same activity gets the existing one.
     */
    override val viewModel: MessageAnswersViewModel by viewModel(
        qualifier = null,
        owner = { ViewModelOwner(requireActivity().viewModelStore, null) },
        parameters = {
            parametersOf(
                arguments?.getParcelable<Parcelable>(ANSWERS_INFO_EXTRA)
            )
        }
    )

    override val viewBinding: FragmentMessageAnswersBinding by viewBinding(
        FragmentMessageAnswersBinding::class.java,
        CreateMethod.BIND
    )

    private var adapter: InstantMessageListAdapter? = null

    /**
     * Set the first time the user touches the list and never cleared, so after that the list stops
     * jumping to the newest answer.
     */
    private val wasTouched = AtomicBoolean(false)

    private var layoutManager: WrapContentLinearLayoutManager? = null

    private var listener: MessageDetailsActivity.MessageDetailsLayoutListener? = null

    private var toolbar: MaterialToolbar? = null

    /**
     * Draft text handed in through the arguments. It fills the editor only when the editor is
     * empty.
     */
    private var lastNonSendMessage: String? = null

    /**
     * Created in initViews. Showing or hiding it before init has run would throw, which is why
     * initViewModel runs after initViews.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Order matters: the progress dialog and tabs come from initViews, the adapter and layout
     * manager from initAdapter, and the toolbar reference from initToolbar, all before the
     * observers in initViewModel can use them. The inventory event is posted sticky, so a
     * subscriber that registers later still receives it.
     */
    override fun init() {
        super.init()
        trackingClient.trackEvent(TrackingEvent.Screen.Answers)
        setHasOptionsMenu(true)
        initViews()
        initAdapter()
        initToolbar()
        initViewModel()
        SchoolFoxApplication.getEventBus().postSticky(ReloadInventoryEvent())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_message_replies, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Must be set before init runs, because initViews decides from it whether the tab strip is
     * shown at all.
     */
    fun setListener(listener: MessageDetailsActivity.MessageDetailsLayoutListener?) {
        this.listener = listener
    }

    /**
     * The toolbar is found in the activity's layout, not in this fragment's binding. The click
     * handler returns true for every item, so unknown items are consumed as well.
     */
    fun initToolbar() {
        val actionBar: MaterialToolbar = requireActivity().findViewById(R.id.nc_toolbar)
        actionBar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        actionBar.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.action_activate_replies ->
                    viewModel.showEnableDialog(true)
                R.id.action_deactivate_replies ->
                    viewModel.showEnableDialog(false)

            }
            true
        }
        toolbar = actionBar
    }

    private fun initViews() {
        with(viewBinding) {
            progressDialog = ProgressDialog(activity)
            progressDialog.setTitle(getString(R.string.send_msg_dialog_title))
            progressDialog.setMessage(getString(R.string.progress_dialog_wait_message))
            progressDialog.setCancelable(false)
            lastNonSendMessage = arguments?.getString(LAST_NON_SEND_MESSAGE_EXTRA)
            conversationRecyclerView.layoutManager = layoutManager
            // Returns false so the touch is not consumed and the list still scrolls. compareAndSet
            // flips the flag only once.
            conversationRecyclerView.setOnTouchListener { _, _ ->
                wasTouched.compareAndSet(false, true)
                false
            }
            tecEditControls.setRichEditor(reAnswerText)
            // The draft is restored only if the editor's html is non-null and empty, so text
            // already in the editor is never overwritten.
            if (lastNonSendMessage != null && lastNonSendMessage?.isNotEmpty() == true) {
                if (reAnswerText.html != null && reAnswerText.html?.isEmpty() == true) {
                    reAnswerText.html = lastNonSendMessage
                }
            }
            // Clearing focus when the keyboard hides also hides the formatting controls, through
            // the focus listener below.
            view?.addOnKeyBoardVisibilityChange { isKeyboardVisible: Boolean ->
                if (!isKeyboardVisible) {
                    reAnswerText.clearFocus()
                }
            }
            reAnswerText.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
                tecEditControls.visibleOrGone(hasFocus)
            }
            reAnswerText.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
                override fun onTextChange(text: String) {
                    // Edits can arrive after the fragment is detached, when the binding is no
                    // longer usable. Example: "<p><br></p>&nbsp;" reduces to "" and disables the
                    // button, while "<p>hi</p>" keeps it enabled.
                    if (!isAdded) return
                    // Markup-only content (spaces, line breaks, empty paragraphs) doesn't count as an answer
                    btnAnswerSend.isEnabled = text
                        .replace("(&nbsp;)|(<br>)|(<p><br></p>)".toRegex(), "")
                        .trim { it <= ' ' }
                        .isNotEmpty()
                }
            })
            lockSendMessage.setOnClickListener {
                viewModel.showEnableDialog(true)
            }
            disabledAnswersLayout.setOnClickListener {
                viewModel.showEnableDialog(true)
            }
            // The starting state counts any non-empty html and skips the markup filtering that the
            // text listener applies.
            btnAnswerSend.isEnabled = reAnswerText.html != null && reAnswerText.html?.isNotEmpty() == true
            btnAnswerSend.setOnClickListener {
                // The raw html is sent. Nothing is sent when html is null.
                reAnswerText.html?.let { html -> viewModel.uploadInstantMessage(html) }
            }

            // Tab 1 is the answers tab. setCountMessageToTab writes its title by that index.
            tlTabs.addTab(tlTabs.newTab().setText(R.string.message))
            tlTabs.addTab(tlTabs.newTab().setText(R.string.answers))
            if (listener == null) {
                tlTabs.gone()
            } else {
                // The answers tab is selected before the listener is added, so this initial
                // selection does not ask the listener to switch layouts.
                tlTabs.selectTab(tlTabs.getTabAt(1))
                tlTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Only two tabs exist and answers starts selected, so this fires when the
                    // message tab is chosen, or when answers is chosen again after that.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        if (listener != null) {
                            listener?.onLayoutChangeRequest(this@MessageAnswersFragment)
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            }
            registerForContextMenu(reAnswerText)
            registerForContextMenu(conversationRecyclerView)
        }
    }

    private fun initAdapter() {
        with(viewBinding) {
            // Before each measure, if the user has not touched the list and there are items, a
            // scroll to the last one is posted so it runs after the current layout pass. Example:
            // with 5 items it scrolls to position 4.
            layoutManager = WrapContentLinearLayoutManager(requireContext())
                .apply {
                    // Keep the newest answer in sight until the user touches the list
                    onPreMeasureCallback = {
                        adapter?.itemCount?.let { count ->
                            if (!wasTouched.get() && count > 0) {
                                conversationRecyclerView.post {
                                    layoutManager?.scrollToPosition(count - 1)
                                }
                            }
                        }
                    }
                }
            adapter = InstantMessageListAdapter(this@MessageAnswersFragment)
            conversationRecyclerView.adapter = adapter
            conversationRecyclerView.layoutManager = layoutManager
        }
    }

    fun initViewModel() {
        with(viewBinding) {
            // Null values leave the progress overlay as it is.
            viewModel.showProgress.observe(viewLifecycleOwner) { show ->
                show?.let {
                    flProgressLayout.visibleOrGone(show)
                }
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.isMessageSending) { isSending ->
                when (isSending) {
                    true -> showSendProgressDialog()
                    false -> hideSendProgressDialog()
                }
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.messageTranslationInfo) { position ->
                adapter?.notifyItemChanged(position)
            }
            // A null message list empties the adapter and shows a count of 0 on the tab, because
            // of orEmpty.
            FlowObserverImpl(viewLifecycleOwner, viewModel.answersInfo) { answers ->
                adapter?.submitList(answers.instantMessages)
                setCountMessageToTab(answers.instantMessages.orEmpty().size)
            }
            // While replies are off, the note covers the empty chat, or only the editor under
            // the replies there are.
            FlowObserverImpl(viewLifecycleOwner, viewModel.disabledText) { (text, field) ->
                val disabled = viewModel.answersInfo.value.isInstantMessagesAllowed != true
                disabledAnswersLayout.setText(text)
                lockSendMessage.setText(text)
                disabledAnswersLayout.visibleOrGone(disabled && field == MessageAnswersViewModel.Field.DISABLED_ANSWERS_MESSAGES)
                lockSendMessage.visibleOrGone(disabled && field == MessageAnswersViewModel.Field.LOCK_SEND_MESSAGE)
            }
            // On a successful send the editor is cleared first, then the sent message is added to
            // the chat.
            FlowObserverImpl(viewLifecycleOwner, viewModel.saveMessage) { messages ->
                trackingClient.trackEvent(TrackingEvent.Action.SendAnswer)
                clearInputField()
                viewModel.addInstantMessageToChat(messages)
            }
            FlowObserverImpl(
                viewLifecycleOwner,
                viewModel.saveMessageError
            ) {
                // On a failed send the keyboard is hidden and the typed text is discarded.
                hideKeyboard()
                clearInputField()
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.menuItemVisibility) { info ->
                toolbar?.menu?.apply {
                    // For a single message, at most one of the two items shows, and only for an
                    // owner who is not a parent. Example: replies allowed plus owner gives
                    // "deactivate" only. In every other case both stay hidden.
                    if (info.isSingleMessage) {
                        findItem(R.id.action_activate_replies).isVisible = !info.isInstantMessagesAllowed && info.isUserMessageOwnerAndNotParent
                        findItem(R.id.action_deactivate_replies).isVisible = info.isInstantMessagesAllowed && info.isUserMessageOwnerAndNotParent
                    } else {
                        findItem(R.id.action_activate_replies).isVisible = false
                        findItem(R.id.action_deactivate_replies).isVisible = false
                    }
                }
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.showRepliesEnabledDialog) { showEnable ->
                val (dialogTitle, buttonTitle) = if (showEnable) {
                    getString(R.string.enabling_answers) to R.string.enable
                } else {
                    getString(R.string.disabling_answers) to R.string.disable
                }
                DialogUtils.createAndShowDialog(
                    activity,
                    "",
                    dialogTitle,
                    buttonTitle,
                    R.string.cancel,
                    object : DialogUtils.YesNoListener {
                        override fun onYes() {
                            viewModel.setRepliesEnabled(showEnable)
                        }

                        override fun onNo() {}
                    }
                )
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.translationDisabledDialogText) { dialogText ->
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    getString(R.string.translation_deactivated),
                    getString(dialogText),
                    null,
                    true
                )
            }
            // Both callbacks translate the tapped item at its position. The second one first
            // records that the permission prompt is no longer needed.
            FlowObserverImpl(viewLifecycleOwner, viewModel.onTranslateClickAction) { (item, position) ->
                DialogsUtils.showMultiOptionDialog(
                    requireContext(),
                    getString(R.string.translation_and_privacy_title),
                    getString(R.string.translation_and_privacy_short_message),
                    R.string.continue_for_translation,
                    R.string.don_t_ask_again,
                    R.string.cancel,
                    { viewModel.translateMessage(item, position) },
                    {
                        viewModel.setTranslationPermissionNotNeeded()
                        viewModel.translateMessage(item, position)
                    }
                )
            }
            // The adapter is told whether translation is allowed for its rows.
            FlowObserverImpl(viewLifecycleOwner, viewModel.isTranslationAllowed) { isTranslationAllowed ->
                adapter?.setTranslationAllowed(isTranslationAllowed)
            }
        }
    }

    private fun showSendProgressDialog() {
        progressDialog.show()
    }

    private fun hideSendProgressDialog() {
        // Dismiss only runs when the dialog is showing, so a false value with no dialog open does
        // nothing.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun clearInputField() {
        viewBinding.reAnswerText.html = null
    }

    /**
     * Delivered on the main thread, so the view model is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadMessageAnswersEvent(event: ReloadMessageAnswersEvent) {
        viewModel.reloadAnswers(event)
    }

    fun setCountMessageToTab(count: Int) {
        // Example: a count of 3 turns the answers tab title into the answers_with_count text
        // formatted with 3.
        viewBinding.tlTabs.getTabAt(1)?.setText(getString(R.string.answers_with_count, count))
    }

    /**
     * The adapter calls this through TranslateMessagesListener, since it is built with this
     * fragment.
     */
    override fun onTranslateClicked(item: InstantMessage, position: Int) {
        viewModel.onTranslateClick(item, position)
    }

    companion object {
        const val TAG = "MessageAnswersNewFragment"
        private const val ANSWERS_INFO_EXTRA = "ANSWERS_INFO_EXTRA"
        private const val LAST_NON_SEND_MESSAGE_EXTRA = "LAST_NON_SEND_MESSAGE_EXTRA"

        /**
         * The draft may be null, in which case initViews restores nothing.
         */
        fun newInstance(answersInfo: AnswersInfo, lastNonSendMessage: String?) =
            MessageAnswersFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ANSWERS_INFO_EXTRA, answersInfo)
                    putString(LAST_NON_SEND_MESSAGE_EXTRA, lastNonSendMessage)
                }
            }
    }
}
