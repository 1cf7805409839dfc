/*
 * Hosts one of two participant-picking fragments in R.id.fragmentContainer, chosen by a boolean
 * intent extra. openChat then posts a sticky reload event for the conversation list, opens the new
 * chat and finishes this activity, so Back from the chat does not return to the creation flow.
 */
package com.renvirix.presentation.screen.conversations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import com.renvirix.presentation.screen.conversations.chat.ChatConversationActivity
import com.renvirix.presentation.screen.conversations.participants.add.AddConversationParticipantsFragment
import com.renvirix.presentation.screen.conversations.participants.smartclass.AddSmartClassChatParticipantsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Creating a conversation (pick the people, then name it) or a smart class chat (pick the
 * classes, then name it); the new chat opens in its place.
 */
class CreateConversationActivity : BaseContainerActivity<ContainerViewModel>(R.layout.activity_container) {

    override val viewModel: ContainerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the fragment manager restores the shown
        // fragment, and replacing it would lose that fragment's state.
        if (savedInstanceState == null) {
            val isSmartClassChat = intent.getBooleanExtra(IS_SMART_CLASS_CHAT_EXTRA, false)
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    if (isSmartClassChat) AddSmartClassChatParticipantsFragment() else AddConversationParticipantsFragment()
                )
                .commit()
        }
    }

    /** The conversation [conversationId] was created: its chat opens, and the list loads anew. */
    fun openChat(conversationId: String) {
        // Sticky, so the conversation list receives it even if it subscribes only after this post.
        SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
        startActivity(ChatConversationActivity.newIntent(this, conversationId))
        finish()
    }

    companion object {
        private const val IS_SMART_CLASS_CHAT_EXTRA = "IS_SMART_CLASS_CHAT_EXTRA"

        /**
         * A missing extra reads as false in onCreate, which opens the plain participant picker.
         */
        fun newIntent(context: Context, isSmartClassChat: Boolean): Intent =
            Intent(context, CreateConversationActivity::class.java).putExtra(IS_SMART_CLASS_CHAT_EXTRA, isSmartClassChat)
    }
}
