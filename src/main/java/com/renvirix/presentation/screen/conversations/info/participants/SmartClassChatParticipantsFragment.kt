/*
 * Serves two modes from one class, chosen by whether the arguments carry a user group id. Without
 * one it lists the chat's classes through one view model. With one it lists that class's members
 * through another. The viewModel property returns whichever view model the mode uses, so the base
 * class and the progress bar use it too. Tapping a class pushes a new instance of this fragment
 * with the class's id and name.
 */
package com.renvirix.presentation.screen.conversations.info.participants

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.databinding.FragmentConversationsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.ui.adapters.SmartClassChatUserGroupsAdapter
import com.renvirix.ui.adapters.conversations_delegate.ConversationRowsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The classes (user groups) of a smart class chat, fresh from the server; a class opens the list
 * of its members (the same screen given the class).
 */
class SmartClassChatParticipantsFragment :
    BaseViewBindingFragment<BaseViewModel, FragmentConversationsBinding>(R.layout.fragment_conversations) {

    override val viewBinding by viewBinding<FragmentConversationsBinding>(CreateMethod.BIND)

    private val conversationId by lazy { requireArguments().getString(CONVERSATION_ID_EXTRA).orEmpty() }
    /**
     * Null selects the class list; a non-null id selects the member list.
     */
    private val userGroupId by lazy { requireArguments().getString(USER_GROUP_ID_EXTRA) }

    /**
     * Both view model delegates resolve lazily, so only the one the mode touches is created.
     */
    private val userGroupsViewModel: SmartClassChatParticipantsViewModel by viewModel { parametersOf(conversationId) }

    private val usersViewModel: SmartClassChatUserGroupParticipantsViewModel by viewModel {
        parametersOf(conversationId, userGroupId)
    }

    /**
     * Chosen on each access; userGroupId is cached on first read, so the choice stays the same.
     */
    override val viewModel: BaseViewModel
        get() = if (userGroupId == null) userGroupsViewModel else usersViewModel

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.visibleOrGone(true)
            // A class name passed for a member list becomes the title; the class list falls back
            // to the participants string.
            toolbar.title = requireArguments().getString(TITLE_EXTRA) ?: getString(R.string.conversation_info_participants)
            toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            rvItems.layoutManager = LinearLayoutManager(requireContext())
        }
        if (userGroupId == null) showUserGroups() else showUsers()
        // viewModel resolves to the active mode's view model, so the bar follows whichever list is
        // loading.
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressBar.visibleOrGone(it == true) }
    }

    private fun showUserGroups() {
        // A class tap replaces this screen with that class's member list and keeps this screen on
        // the back stack.
        val adapter = SmartClassChatUserGroupsAdapter { userGroup ->
            parentFragmentManager.commit {
                replace(R.id.fragmentContainer, newInstance(conversationId, userGroup.id, userGroup.name), TAG)
                addToBackStack(TAG)
            }
        }
        adapter.setIsMoreEnabled(true)
        viewBinding.rvItems.adapter = adapter
        FlowObserverImpl(viewLifecycleOwner, userGroupsViewModel.userGroups) { adapter.submitList(it) }
        userGroupsViewModel.updateUserGroups(force = true)
    }

    private fun showUsers() {
        // Member rows hide the avatar, show the first and last name joined by a space, and show
        // the role as subtitle; taps do nothing.
        val adapter = ConversationRowsAdapter<ConversationUserGroupUsers>({ row, user ->
            row.flAvatar.visibleOrGone(false)
            row.tvTitle.text = "${user.firstName} ${user.lastName}"
            row.tvSubtitle.text = user.role
        }) {}
        viewBinding.rvItems.adapter = adapter
        FlowObserverImpl(viewLifecycleOwner, usersViewModel.users) { adapter.items = it }
        usersViewModel.updateUsers(force = true)
    }

    companion object {
        private const val TAG = "SmartClassChatParticipantsFragment"
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val USER_GROUP_ID_EXTRA = "USER_GROUP_ID_EXTRA"
        private const val TITLE_EXTRA = "TITLE_EXTRA"

        /** The classes of the chat, or with [userGroupId] the members of that class ([title]). */
        fun newInstance(conversationId: String, userGroupId: String? = null, title: String? = null) =
            SmartClassChatParticipantsFragment().apply {
                // A null group id and title are stored as null. getString then returns null, which
                // selects the class mode and the default title.
                arguments = bundleOf(
                    CONVERSATION_ID_EXTRA to conversationId,
                    USER_GROUP_ID_EXTRA to userGroupId,
                    TITLE_EXTRA to title
                )
            }
    }
}
