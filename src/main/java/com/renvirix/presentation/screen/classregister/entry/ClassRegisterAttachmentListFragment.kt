/*
 * Lists the files of one class register entry through an activity-scoped view model created with
 * the entry's id and author. Files picked in the add dialog are handed to the view model one by
 * one, delete taps go to it as well, and its file list drives the adapter and the empty label.
 * Opening a file either shows a local file directly or asks the view model, which later emits the
 * downloaded files and a start index for the viewer. Data is loaded at the end of init, after
 * every observer is in place.
 */
package com.renvirix.presentation.screen.classregister.entry

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.databinding.FragmentClassRegisterAttachmentListBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.classregister.entry.attachments.adapter.ClassRegisterAttachmentModel
import com.renvirix.presentation.screen.classregister.entry.attachments.adapter.ClassRegisterAttachmentsAdapter
import com.renvirix.ui.activities.AttachmentActivity_
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import java.io.File

/**
 * The files of the class register entry being edited, laid over the entry screen: files added or
 * deleted here are kept in the shared view model and sent when the entry is saved. A tap opens a
 * file in the attachment viewer (the server's files are downloaded first).
 */
class ClassRegisterAttachmentListFragment :
    BaseViewBindingFragment<ClassRegisterAttachmentListViewModel, FragmentClassRegisterAttachmentListBinding>(
        R.layout.fragment_class_register_attachment_list
    ) {

    /**
     * Absent arguments become empty strings instead of failing. Because the view model is shared
     * with the activity, these parameters only matter when it is first created.
     */
    override val viewModel: ClassRegisterAttachmentListViewModel by sharedViewModel {
        parametersOf(requireArguments().getString(RECORD_ID_ARG).orEmpty(), requireArguments().getString(RECORD_CREATOR_ARG).orEmpty())
    }
    override val viewBinding by viewBinding<FragmentClassRegisterAttachmentListBinding>(CreateMethod.BIND)

    /**
     * Created with the fragment; the lambdas read viewModel only when a row is tapped.
     */
    private val adapter = ClassRegisterAttachmentsAdapter(
        onOpen = ::openAttachment,
        onDelete = { viewModel.onDeleteAttachmentClick(it) }
    )

    override fun init() {
        super.init()
        viewBinding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        viewBinding.rvAttachments.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvAttachments.adapter = adapter
        viewBinding.btnAddAttachment.setOnClickListener {
            AddFileBottomSheetDialog.newInstance(isWithMultiSelect = true) { files ->
                files.forEach { viewModel.onAttachmentAdded(AttachmentFile(it.path, File(it.path).length(), it.name)) }
            }.show(childFragmentManager, AddFileBottomSheetDialog.TAG)
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.flProgress.visibleOrGone(it == true) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.attachmentList) { attachments ->
            adapter.submitList(attachments.orEmpty())
            // A null list clears the rows but keeps the empty label hidden; only a loaded, empty
            // list shows it.
            viewBinding.tvAttachmentsEmpty.visibleOrGone(attachments?.isEmpty() == true)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.allAttachmentsDownloadedForView) { (files, index) ->
            if (files.isNotEmpty()) {
                // The index is clamped into the list, so an out-of-range position opens the first
                // or the last file.
                showInViewer(files.map { File(it.path) }, index.coerceIn(0, files.lastIndex))
            }
        }
        viewModel.reloadScreenData()
    }

    /** A file not sent yet is shown from the device; the server's files are downloaded first. */
    private fun openAttachment(model: ClassRegisterAttachmentModel) {
        val path = model.attachmentPath
        // A file with no server id but with a local path has not been sent yet.
        if (model.id == null && path != null) {
            showInViewer(listOf(File(path)), 0, model.filename)
        } else {
            viewModel.openAttachment(model)
        }
    }

    private fun showInViewer(files: List<File>, position: Int, name: String? = null) {
        // A given name labels every file in the list; without one, each file keeps its own name.
        AttachmentActivity_.intent(this)
            .attachmentList(ArrayList(files.map { AttachmentFile(it.path, it.length(), name ?: it.name) }))
            .currentPosition(position)
            .start()
    }

    companion object {
        private const val RECORD_ID_ARG = "RECORD_ID_ARG"
        private const val RECORD_CREATOR_ARG = "RECORD_CREATOR_ARG"

        fun newInstance(recordId: String, recordCreator: String) = ClassRegisterAttachmentListFragment().apply {
            arguments = bundleOf(RECORD_ID_ARG to recordId, RECORD_CREATOR_ARG to recordCreator)
        }
    }
}
