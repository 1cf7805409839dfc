/*
 * Shows the files picked in a chat before they are sent. The first file and the draft text come
 * from the arguments set by newInstance. They are handed to the view model, which owns the file
 * list, the selected file, the text and the events. The fragment renders one bold-or-plain text
 * row per file from the list and the selected index. It forwards taps, edits and added files to
 * the view model. Every way out goes through leave, which posts the draft text and a reload signal
 * to the chat before popping this screen.
 */
package com.renvirix.presentation.screen.conversations.chat.files

import android.graphics.Typeface
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.databinding.FragmentConversationSendFilesBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.conversations.chat.ConversationChatFragment
import com.renvirix.utils.DialogUtils
import java.io.File
import kotlinx.coroutines.flow.combine
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The files picked in a chat, before they are sent: more can be added, the selected one removed,
 * and a text goes with them. Leaving hands the chat its draft text back (empty once sent).
 */
class ConversationSendFilesFragment :
    BaseViewBindingFragment<ConversationSendFilesViewModel, FragmentConversationSendFilesBinding>(
        R.layout.fragment_conversation_send_files
    ) {

    override val viewBinding by viewBinding<FragmentConversationSendFilesBinding>(CreateMethod.BIND)

    /**
     * Koin passes these three values, in this order, to the view model's constructor.
     * requireArguments throws if the fragment was created without newInstance, and a missing text
     * becomes "".
     */
    override val viewModel: ConversationSendFilesViewModel by viewModel {
        val arguments = requireArguments()
        parametersOf(
            arguments.getString(CONVERSATION_ID_EXTRA),
            arguments.getString(TEXT_EXTRA).orEmpty(),
            arguments.getParcelable<AttachmentFile>(FILE_EXTRA)
        )
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            // The toolbar arrow and the system back button both hand the current draft back. The
            // back callback is tied to the view's lifecycle, so it is removed with the view.
            toolbar.setNavigationOnClickListener { leave(viewModel.sendText.value) }
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { leave(viewModel.sendText.value) }
            // The text is set before the change listener is attached, so the initial value is not
            // echoed back into updateSendText.
            etMessage.setText(viewModel.sendText.value)
            etMessage.doAfterTextChanged { viewModel.updateSendText(it?.toString().orEmpty()) }
            tvRemove.setOnClickListener { viewModel.deleteCurrentSelectedFile() }
            btnSend.setOnClickListener { viewModel.sendMessage() }
            ivAddFile.setOnClickListener {
                // Each picked file's size is read from disk. File.length() gives 0 for a path that
                // does not exist.
                AddFileBottomSheetDialog.newInstance { files ->
                    files.forEach { viewModel.addFile(AttachmentFile(it.path, File(it.path).length(), it.name)) }
                }.show(childFragmentManager, AddFileBottomSheetDialog.TAG)
            }
        }
        // Rows are rebuilt when either the files or the selection changes. Nothing renders until
        // both flows have emitted.
        val files = combine(viewModel.selectedFiles, viewModel.currentTab) { files, tab -> files to tab }
        FlowObserverImpl(viewLifecycleOwner, files) { (files, currentTab) ->
            viewBinding.llFiles.removeAllViews()
            files.forEachIndexed { index, file ->
                viewBinding.llFiles.addView(TextView(requireContext()).apply {
                    text = getString(R.string.conversation_attachment, file.name)
                    setPadding(0, 16, 0, 16)
                    // With three files and currentTab 1, only the second row is bold.
                    setTypeface(null, if (index == currentTab) Typeface.BOLD else Typeface.NORMAL)
                    setOnClickListener { viewModel.updateCurrentTab(index) }
                })
            }
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.toolbarName) { viewBinding.toolbar.title = it }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showRemove) { viewBinding.tvRemove.visibleOrGone(it) }
        // Every emission shows one dialog, and its value is ignored.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showAttachmentsSizeLimit) {
            DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.attachment_size_limit_dialog_message),
                getString(R.string.attachment_dialog_title)
            )
        }
        // This leaves with an empty draft, so the chat's input is cleared.
        FlowObserverImpl(viewLifecycleOwner, viewModel.onClose) { leave("") }
        // This finishes the whole activity rather than popping back to the chat.
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeConversation) { requireActivity().finish() }
        // A null value counts as hidden.
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressBar.visibleOrGone(it == true) }
    }

    /** Back to the chat with the draft [text]; the chat loads its messages again. */
    private fun leave(text: String) {
        setFragmentResult(
            ConversationChatFragment.CONVERSATION_RESULT_KEY,
            bundleOf(ConversationChatFragment.CONVERSATION_MESSAGE_RESULT to text)
        )
        // The bundle is empty because only the key is used as a signal.
        setFragmentResult(ConversationChatFragment.CHANGE_CONVERSATION_INFO, bundleOf())
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val TEXT_EXTRA = "TEXT_EXTRA"
        private const val FILE_EXTRA = "FILE_EXTRA"

        fun newInstance(conversationId: String, text: String, attachment: AttachmentFile) =
            ConversationSendFilesFragment().apply {
                arguments = bundleOf(
                    CONVERSATION_ID_EXTRA to conversationId,
                    TEXT_EXTRA to text,
                    FILE_EXTRA to attachment
                )
            }
    }
}
