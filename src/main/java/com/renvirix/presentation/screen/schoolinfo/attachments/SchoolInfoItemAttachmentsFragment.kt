/*
 * Shows the attachments of one school info item as a screen laid over the list. newInstance stores
 * the ids, the title and the attachments JSON as arguments, and Koin builds the view model from
 * those arguments. init sets up the toolbar, the list and a back handler, then observes three
 * values: progress drives the overlay, attachments fill the adapter, and a downloaded file goes to
 * openFile. openFile builds a content URI with FileProvider and starts an ACTION_VIEW intent that
 * grants read access. If no URI can be made or no app can open the file, a dialog is shown.
 */
package com.renvirix.presentation.screen.schoolinfo.attachments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentSchoolInfoItemAttachmentsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.NewFileUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File

/**
 * The attachments of one school info item, laid over the news list (which stays underneath):
 * tapping one downloads and opens it; back returns to the list.
 */
class SchoolInfoItemAttachmentsFragment :
    BaseViewBindingFragment<SchoolInfoAttachmentsViewModel, FragmentSchoolInfoItemAttachmentsBinding>(
        R.layout.fragment_school_info_item_attachments
    ) {

    companion object {
        private const val EXTRA_SCHOOL_ID = "EXTRA_SCHOOL_ID"
        private const val EXTRA_ITEM_ID = "EXTRA_ITEM_ID"
        private const val EXTRA_ITEM_TITLE = "EXTRA_ITEM_TITLE"
        private const val EXTRA_ATTACHMENTS = "EXTRA_ATTACHMENTS"

        /** [attachments] is the item's JSON array of attached files. */
        fun newInstance(
            schoolId: String,
            itemId: String,
            itemTitle: String,
            attachments: String
        ): SchoolInfoItemAttachmentsFragment = SchoolInfoItemAttachmentsFragment().apply {
            // These keys are read back both in the viewModel parameters and in init, so the
            // fragment must be created through newInstance.
            arguments = Bundle().apply {
                putString(EXTRA_SCHOOL_ID, schoolId)
                putString(EXTRA_ITEM_ID, itemId)
                putString(EXTRA_ITEM_TITLE, itemTitle)
                putString(EXTRA_ATTACHMENTS, attachments)
            }
        }
    }

    /**
     * The values must be in the order of the view model's constructor: school id, item id,
     * attachments JSON. Missing arguments become empty ids and "[]", an empty JSON array, so the
     * view model never receives null.
     */
    override val viewModel: SchoolInfoAttachmentsViewModel by viewModel(parameters = {
        parametersOf(
            requireArguments().getString(EXTRA_SCHOOL_ID).orEmpty(),
            requireArguments().getString(EXTRA_ITEM_ID).orEmpty(),
            requireArguments().getString(EXTRA_ATTACHMENTS) ?: "[]"
        )
    })

    override val viewBinding: FragmentSchoolInfoItemAttachmentsBinding by viewBinding(CreateMethod.BIND)

    /**
     * The lambda reads viewModel only when a row is tapped, so creating the adapter together with
     * the fragment does not create the view model early.
     */
    private val adapter = SchoolInfoAttachmentsAdapter { viewModel.onAttachmentClicked(it) }

    override fun init() {
        super.init()

        with(viewBinding.toolbar) {
            // A missing or empty item title falls back to the generic attachments title.
            title = requireArguments().getString(EXTRA_ITEM_TITLE).orEmpty()
                .ifEmpty { getString(R.string.school_info_attachments_title) }
            // Both the toolbar's navigation icon and system back pop this screen, which reveals
            // the list underneath.
            setNavigationOnClickListener { close() }
        }
        with(viewBinding.rvAttachments) {
            adapter = this@SchoolInfoItemAttachmentsFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        // Registered after the list's own callback, so back closes this screen first.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is tied to viewLifecycleOwner, so it goes away with this view and
                // later back presses reach the list again.
                override fun handleOnBackPressed() {
                    close()
                }
            })

        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.flProgress.isVisible = it == true
        }
        viewModel.attachments.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        viewModel.openFileAction.observe(viewLifecycleOwner) {
            // A null value is skipped, so only a real file starts an app.
            it?.let { file -> openFile(file) }
        }
    }

    private fun close() {
        parentFragmentManager.popBackStack()
    }

    private fun openFile(file: File) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; that case gives a null uri.
        val uri = try {
            FileProvider.getUriForFile(requireContext(), getString(R.string.file_provider_authority), file)
        } catch (e: IllegalArgumentException) {
            null
        }
        // The MIME type is guessed from the file name so the system can offer a matching viewer.
        val intent = uri?.let {
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(it, NewFileUtils.guessContentTypeFromName(file.name))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            // A null intent is sent to the same catch, so a file with no URI and a missing viewer
            // app both show the same dialog.
            if (intent == null) throw ActivityNotFoundException()
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.attachment_no_app_to_open_file),
                getString(R.string.oops)
            )
        }
    }
}
