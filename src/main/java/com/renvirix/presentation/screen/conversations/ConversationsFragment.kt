/*
 * Shows either the paged list of ConversationsViewModel or, while the search query is not blank,
 * the results of SearchConversationsViewModel; one combined flow picks the source and the
 * empty-text wording. Paging on scroll and pinning follow the same choice, so each acts on the
 * list on screen. The role from ConversationStateViewModel decides whether the create button
 * offers a class chat, and a sticky ReloadConversationListEvent loads the list again.
 */
package com.renvirix.presentation.screen.conversations

import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.Conversation
import com.renvirix.data.enums.UserType
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.data.model.conversations.parseServerDate
import com.renvirix.databinding.FragmentConversationsBinding
import com.renvirix.databinding.ItemConversationBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.conversations.chat.ChatConversationActivity
import com.renvirix.presentation.screen.conversations.search.SearchConversationsViewModel
import com.renvirix.presentation.screen.conversations.state.ConversationStateViewModel
import com.renvirix.ui.adapters.conversations_delegate.ConversationRowsAdapter
import kotlinx.coroutines.flow.combine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen's conversations tab: the chats of the current school, newest first (pinned ones
 * on top), page by page; a search over their topics and descriptions; a tap opens the chat, a long
 * press pins or unpins it. The list loads anew when a chat changed it.
 */
class ConversationsFragment :
    BaseViewBindingFragment<ConversationsViewModel, FragmentConversationsBinding>(R.layout.fragment_conversations) {

    override val viewModel: ConversationsViewModel by viewModel()

    private val searchViewModel: SearchConversationsViewModel by viewModel()

    private val stateViewModel: ConversationStateViewModel by viewModel()

    /** Whether the user teaches or runs a school, so may also create class chats. */
    private var isStaff = false

    override val viewBinding by viewBinding<FragmentConversationsBinding>(CreateMethod.BIND)

    /**
     * Built with the fragment, not the view: bindConversation fills each row, a long press toggles
     * pinning and a tap opens the chat by id.
     */
    private val adapter = ConversationRowsAdapter(::bindConversation, onLongClick = ::togglePinned) { conversation ->
        startActivity(ChatConversationActivity.newIntent(requireContext(), conversation.id))
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            etSearch.visibleOrGone(true)
            etSearch.doAfterTextChanged { searchViewModel.onQueryChanged(it?.toString().orEmpty()) }
            fabCreate.visibleOrGone(true)
            fabCreate.setOnClickListener { chooseNewChat() }
            rvItems.layoutManager = LinearLayoutManager(requireContext())
            rvItems.adapter = adapter
            rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Fires on every scroll event at the bottom; loadNextPage returns early while
                    // a page loads or after the last page, so repeats start no extra load. Search
                    // results are not paged here.
                    if (!recyclerView.canScrollVertically(1) && searchViewModel.query.value.isBlank()) {
                        viewModel.loadNextPage()
                    }
                }
            })
        }
        // Re-emits when any of the three changes: query "  " gives the full list with isSearch
        // false, query "math" gives the search results with isSearch true.
        val shown = combine(viewModel.conversations, searchViewModel.conversations, searchViewModel.query) { all, found, query ->
            Pair(if (query.isBlank()) all else found, query.isNotBlank())
        }
        FlowObserverImpl(viewLifecycleOwner, shown) { (conversations, isSearch) ->
            adapter.items = conversations
            viewBinding.tvEmpty.setText(if (isSearch) R.string.conversations_not_found else R.string.conversations_empty)
            // Hidden while progress shows, so the empty text does not appear during a load. The
            // progress observer below sets the same visibility from the same two states.
            viewBinding.tvEmpty.visibleOrGone(conversations.isEmpty() && viewModel.showProgress.value != true)
        }
        // Until the user flow emits, isStaff stays false and the button opens a plain chat
        // directly.
        FlowObserverImpl(viewLifecycleOwner, stateViewModel.currentUser) { isStaff = it.actorType in STAFF }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.progressBar.visibleOrGone(it == true)
            viewBinding.tvEmpty.visibleOrGone(adapter.items.isEmpty() && it != true)
        }
    }

    private fun bindConversation(row: ItemConversationBinding, conversation: Conversation) {
        val context = row.root.context
        row.ivAvatar.setImageResource(conversationIcon(conversation.isHasUserGroups, conversation.isClosed))
        row.flAvatar.setBackgroundResource(
            if (conversation.isClosed) R.drawable.bg_discussion_item_locked else R.drawable.bg_discussion_item_open
        )
        row.tvTitle.text = conversation.topic
        // The preview may contain HTML; parsing it and taking the text drops the markup, and trim
        // removes surrounding whitespace. A null preview shows the no-messages text.
        row.tvSubtitle.text = conversation.lastMessagePreview?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
        } ?: context.getString(R.string.conversations_no_messages)
        // listOfNotNull drops the missing parts: a pinned chat with a parsable date gets two
        // lines, while an unpinned one whose date does not parse gets empty text. The date falls
        // back to createdAt when lastMessageDate is null.
        row.tvInfo.text = listOfNotNull(
            context.getString(R.string.conversations_pinned).takeIf { conversation.isPinned },
            parseServerDate(conversation.lastMessageDate ?: conversation.createdAt)?.toDDMMYYYY(),
        ).joinToString("\n")
        row.vUnread.visibleOrGone(conversation.isHasUnreadMessages)
    }

    /** A new chat, or (for a school's staff) a new class chat. */
    private fun chooseNewChat() {
        if (!isStaff) {
            startActivity(CreateConversationActivity.newIntent(requireContext(), isSmartClassChat = false))
            return
        }
        // Item 0 is a plain chat and item 1 a class chat, so which == 1 picks the class chat.
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.conversation_new), getString(R.string.conversation_new_class_chat))) { _, which ->
                startActivity(CreateConversationActivity.newIntent(requireContext(), isSmartClassChat = which == 1))
            }
            .show()
    }

    private fun togglePinned(conversation: Conversation) {
        // Sent to the view model whose list is on screen, the same choice the combined flow makes.
        if (searchViewModel.query.value.isBlank()) {
            viewModel.changePinnedStatus(conversation.id, !conversation.isPinned)
        } else {
            searchViewModel.changePinnedStatus(conversation.id, !conversation.isPinned)
        }
    }

    /** A chat changed the list (a message sent, read, a conversation left): it loads anew. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReloadConversations(event: ReloadConversationListEvent) {
        // Syncs only when the event asks for it and the device is online. Being sticky, the event
        // also arrives if it was posted while this fragment was not subscribed, for example from
        // CreateConversationActivity.openChat.
        viewModel.updateConversations(withSync = event.withSync && viewModel.isInternetAvailable())
    }

    companion object {
        private val STAFF = setOf(UserType.TEACHER, UserType.PRINCIPAL, UserType.HOLDER)

        fun newInstance() = ConversationsFragment()

        /** The icon of a chat: a class chat (it holds classes) or a plain one, open or closed. */
        fun conversationIcon(isSmartClass: Boolean, isClosed: Boolean): Int = when {
            isSmartClass && isClosed -> R.drawable.ic_smart_class_deactivated
            isSmartClass -> R.drawable.ic_smart_class_activated
            isClosed -> R.drawable.ic_chat_deactivated
            else -> R.drawable.ic_chat_activated
        }
    }
}
