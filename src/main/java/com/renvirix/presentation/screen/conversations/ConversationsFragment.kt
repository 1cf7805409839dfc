package com.renvirix.presentation.screen.conversations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvirix.databinding.FragmentConversationsBinding

/**
 * The main screen's conversations tab: the chats of the current school.
 */
class ConversationsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentConversationsBinding.inflate(inflater, container, false).root

    companion object {
        fun newInstance() = ConversationsFragment()
    }
}
