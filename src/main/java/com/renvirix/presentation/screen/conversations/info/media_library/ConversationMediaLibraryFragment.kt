/*
 * Lists a conversation's file previews and opens the full-screen preview on tap. init sets up the
 * toolbar and list, observes the view model's files flow and progress LiveData, and forces a
 * server reload. Both observers compute the empty label from the same rule, so it stays right
 * whichever value changes last. The tap handler reads the current list and the loaded conversation
 * to choose the start index and whether deleting is offered.
 */
package com.renvirix.presentation.screen.conversations.info.media_library

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.databinding.FragmentConversationsBinding
import com.renvirix.databinding.ItemConversationBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.conversations.info.preview.ConversationFilesPreviewFragment
import com.renvirix.ui.adapters.conversations_delegate.ConversationAttachmentFilePreview
import com.renvirix.ui.adapters.conversations_delegate.ConversationRowsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * All files of a conversation, newest first, with their previews; a file opens the preview of all
 * of them at that file (admins may delete there).
 */
class ConversationMediaLibraryFragment :
    BaseViewBindingFragment<ConversationMediaLibraryViewModel, FragmentConversationsBinding>(R.layout.fragment_conversations) {

    override val viewBinding by viewBinding<FragmentConversationsBinding>(CreateMethod.BIND)

    /**
     * The conversation id comes from the arguments; a missing one becomes an empty string.
     */
    override val viewModel: ConversationMediaLibraryViewModel by viewModel {
        parametersOf(requireArguments().getString(CONVERSATION_ID_EXTRA).orEmpty())
    }

    /**
     * isAdmin is false while the conversation is still null, that is, not loaded yet or not loaded
     * successfully.
     */
    private val adapter = ConversationRowsAdapter(::bindFile) { file ->
        val isAdmin = viewModel.conversation.value?.conversationUserRole == ConversationUserRole.ADMIN
        // The preview gets the tapped file's position in the current list. For example, the third
        // row yields 2, and a file no longer in the list yields -1.
        parentFragmentManager.commit {
            replace(
                R.id.fragmentContainer,
                ConversationFilesPreviewFragment.newInstance(viewModel.conversationId, null, viewModel.files.value.indexOf(file), isAdmin),
                ConversationFilesPreviewFragment.TAG
            )
            // Kept on the back stack so that back returns to this list.
            addToBackStack(ConversationFilesPreviewFragment.TAG)
        }
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.visibleOrGone(true)
            toolbar.setTitle(R.string.conversation_info_media_library)
            toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            tvEmpty.setText(R.string.conversation_no_files)
            rvItems.layoutManager = LinearLayoutManager(requireContext())
            rvItems.adapter = adapter
        }
        // The empty label shows only for an empty list while not loading. With files empty and
        // progress true it is hidden; once progress turns false it shows.
        FlowObserverImpl(viewLifecycleOwner, viewModel.files) {
            adapter.items = it
            viewBinding.tvEmpty.visibleOrGone(it.isEmpty() && viewModel.showProgress.value != true)
        }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.progressBar.visibleOrGone(it == true)
            viewBinding.tvEmpty.visibleOrGone(viewModel.files.value.isEmpty() && it != true)
        }
        // Forced, so each time the view is created the use cases are asked to go to the server.
        viewModel.updateFiles(force = true)
    }

    private fun bindFile(row: ItemConversationBinding, file: ConversationAttachmentFilePreview) {
        row.tvTitle.text = file.name
        // The subtitle reads as the author, a comma, then the creation date formatted by
        // toDDMMYYYY.
        row.tvSubtitle.text = "${file.createdBy}, ${file.createdAt.toDDMMYYYY()}"
        row.tvInfo.text = file.extension.uppercase()
        // Files with preview data load it through Glide; all others get the generic file icon.
        if (file.data != null) {
            Glide.with(row.ivAvatar).load(file.data).into(row.ivAvatar)
        } else {
            row.ivAvatar.setImageResource(R.drawable.ic_file_new)
        }
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        fun newInstance(conversationId: String) = ConversationMediaLibraryFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }
    }
}
