package com.renvirix.presentation.screen.conversations.info.preview

import androidx.viewpager.widget.ViewPager
import com.renvirix.R
import com.renvirix.databinding.FragmentConversationFilesPreviewBinding
import com.renvirix.domain.conversations.ConversationAttachmentFile
import com.renvirix.utils.DialogUtils
import kotlinx.coroutines.flow.FlowCollector

/*
 * The listeners and flow collectors of the conversation file preview screen: the pager reports
 * the shown page to the view model, and the view model's state drives the pager, the title, the
 * counter and the delete action.
 */

/** Tells the view model which page the user moved to. */
internal fun pageChangeListener(
    binding: FragmentConversationFilesPreviewBinding,
    fragment: ConversationFilesPreviewFragment,
): ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        if (binding.attachmentsPager.adapter != null) {
            fragment.viewModel.onPageSelected(position)
        }
    }
}

/** Shows or hides the toolbar's delete action. */
internal fun isDeletedVisibleObserver(binding: FragmentConversationFilesPreviewBinding): FlowCollector<Boolean> =
    FlowCollector { isVisible ->
        binding.toolbar.menu.findItem(R.id.action_delete)?.isVisible = isVisible
    }

/** Puts the files into the pager, creating its adapter on the first list. */
internal fun filesObserver(
    binding: FragmentConversationFilesPreviewBinding,
    fragment: ConversationFilesPreviewFragment,
): FlowCollector<List<ConversationAttachmentFile>> = FlowCollector { files ->
    val adapter = binding.attachmentsPager.adapter as? ConversationFilesPagerAdapter
        ?: ConversationFilesPagerAdapter(fragment).also { binding.attachmentsPager.adapter = it }
    adapter.setFiles(files)
    val position = fragment.viewModel.currentItem.value
    if (position in files.indices && binding.attachmentsPager.currentItem != position) {
        binding.attachmentsPager.setCurrentItem(position, false)
    }
}

/** Shows the name of the file on the page in the toolbar. */
internal fun selectedItemObserver(
    binding: FragmentConversationFilesPreviewBinding,
    fragment: ConversationFilesPreviewFragment,
): FlowCollector<ConversationAttachmentFile> = FlowCollector { file ->
    binding.toolbar.title = file.name
    binding.toolbar.contentDescription = fragment.getString(R.string.attachment_dialog_title) + " " + file.name
}

/** Shows "number / count" under the pager; hidden while there are no files. */
internal fun currentTabObserver(binding: FragmentConversationFilesPreviewBinding): FlowCollector<Pair<Int, Int>> =
    FlowCollector { (number, count) ->
        binding.tvCounter.text = if (count > 0) {
            binding.root.context.getString(R.string.conversation_files_preview_counter, number, count)
        } else {
            null
        }
    }

/** Moves the pager to the view model's page when it differs (after a reload or a deletion). */
internal fun currentItemObserver(binding: FragmentConversationFilesPreviewBinding): FlowCollector<Int> =
    FlowCollector { position ->
        val count = binding.attachmentsPager.adapter?.count ?: 0
        if (position in 0 until count && binding.attachmentsPager.currentItem != position) {
            binding.attachmentsPager.setCurrentItem(position, false)
        }
    }

/** Deletes the shown file once the user confirms. */
internal fun deleteFileListener(fragment: ConversationFilesPreviewFragment): DialogUtils.YesNoListener =
    object : DialogUtils.YesNoListener {
        override fun onYes() {
            fragment.viewModel.deleteCurrentFile()
        }
    }
