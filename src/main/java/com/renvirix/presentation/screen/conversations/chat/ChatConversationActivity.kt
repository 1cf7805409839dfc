/*
 * Hosts the chat conversation screen: callers build the launch intent carrying the conversation
 * id, and once the view model reports the school organization type, the activity applies the
 * matching resources and adds the chat fragment.
 */
package com.renvirix.presentation.screen.conversations.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renvirix.R
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classsettings.ContainerViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatConversationActivity :
    BaseContainerActivity<ContainerViewModel>(R.layout.activity_container) {

    companion object {

        fun newIntent(context: Context, conversationId: String): Intent {
            return Intent(context, ChatConversationActivity::class.java).putExtra(
                CONVERSATION_ID_ARG,
                conversationId
            )
        }

        private const val CONVERSATION_ID_ARG = "CONVERSATION_ID_ARG"
    }

    override val viewModel: ContainerViewModel by viewModel()

    /**
     * Read lazily, on first use inside the observer, so the intent is only touched after creation;
     * a missing extra becomes an empty string.
     */
    private val conversationId: String by lazy {
        intent.getStringExtra(
            CONVERSATION_ID_ARG,
        ).orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        viewModel.schoolOrganizationType.observe(this) {
            _customResources = SchoolOrganizationType.get(it)

            // The tag check stops a second fragment from being added when the observer fires again
            // or when recreation has already restored the existing fragment.
            if (supportFragmentManager
                    .findFragmentByTag("ConversationChatFragment") == null
            ) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        ConversationChatFragment.newInstance(conversationId),
                        "ConversationChatFragment"
                    )
                    .commit()
            }
        }
    }
}
