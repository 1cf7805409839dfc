/*
 * Lets the user browse folders and pick where one file should be moved, then reports the outcome
 * to the hosting activity through its result code. newInstance packs the file and source folder
 * ids and the file name into arguments. The ids go to the view model, and the name is used only in
 * one error message. init wires the toolbar, list, move button, observers and back handling, and
 * every onResume asks the view model to reload. The view model's LiveData then drives what is
 * visible and finishes the activity with RESULT_OK, RESULT_CANCELED or RESULT_FIRST_USER.
 */
package com.renvirix.presentation.screen.foxdrive.folder.moveto

import android.app.Activity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentMoveFileToFolderBinding
import com.renvirix.presentation.adapter.foxdrive.FoxDriveMoveToAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FoxDriveMoveToFragment :
    BaseViewBindingFragment<FoxDriveMoveToViewModel, FragmentMoveFileToFolderBinding>(
        R.layout.fragment_move_file_to_folder
    ) {

    companion object {

        /**
         * All three values may be null; bundleOf stores them as null, so the later getString calls
         * return null rather than failing.
         */
        fun newInstance(
            sourceFolderId: String?,
            fileId: String?,
            fileName: String?
        ): Fragment = FoxDriveMoveToFragment().apply {
            arguments = bundleOf(
                SOURCE_FOLDER_ID to sourceFolderId,
                FILE_ID to fileId,
                FILE_NAME to fileName
            )
        }

        const val TAG = "FoxDriveMoveToFragment"

        const val SOURCE_FOLDER_ID = "SOURCE_FOLDER_ID"
        const val FILE_ID = "FILE_ID"
        const val FILE_NAME = "FILE_NAME"
    }

    /**
     * parametersOf is positional, so the file id is passed first and the source folder id second;
     * swapping them would hand the view model the wrong ids.
     */
    override val viewModel: FoxDriveMoveToViewModel by viewModel(
        parameters = {
            parametersOf(
                arguments?.getString(FILE_ID),
                arguments?.getString(SOURCE_FOLDER_ID)
            )
        }
    )
    override val viewBinding: FragmentMoveFileToFolderBinding by viewBinding(CreateMethod.BIND)

    /**
     * Read once on first use; it may be null when the argument was not supplied.
     */
    private val fileName by lazy {
        arguments?.getString(FILE_NAME)
    }

    private var adapter: FoxDriveMoveToAdapter? = null

    /**
     * The adapter is created before the observers are registered, so the first driveItems emission
     * already has a list to submit to.
     */
    override fun init() {
        super.init()
        initToolbar()
        initAdapter()
        initViews()
        initViewModel()
        initOnBackPressed()
    }

    /**
     * Runs on every resume, including the first, so the folder list is reloaded whenever the
     * screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onRefresh()
    }

    private fun initToolbar() = with(viewBinding) {
        // Cancel finishes the activity without calling setResult, unlike the view model driven
        // exits below.
        btnCancel.setOnClickListener {
            requireActivity().finish()
        }
        // The toolbar arrow takes the same path as the system back button, so the view model alone
        // decides what going back means.
        toolbar.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }
    }

    private fun initAdapter() = with(viewBinding) {
        adapter = FoxDriveMoveToAdapter(
            object : FoxDriveMoveToAdapter.Listener {
                override fun onOpenFolderClicked(item: FoxDriveItem) {
                    viewModel.openFolder(item.id)
                }
            }
        )
        rvFolders.layoutManager = LinearLayoutManager(requireContext())
        rvFolders.addItemDecoration(
            ExtendedDividerItemDecoration(
                requireContext().getColor(R.color.colorBasicMidBluishGrey),
                2.0f
            )
        )
        (rvFolders.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations were switched off just above, so items updated by submitList are
        // redrawn without the default change animation.
        rvFolders.adapter = adapter
    }

    private fun initViews() = with(viewBinding) {
        btnItemMoveTo.setOnClickListener {
            viewModel.moveToFolder()
        }
    }

    private fun initViewModel() {
        viewModel.driveItems.observe(viewLifecycleOwner) { driveItems ->
            if (driveItems != null) {
                // Only folders can be destinations, so files are dropped; a folder that holds only
                // files shows the empty state instead of a blank list.
                val folders = driveItems.filter { it.isFolder }
                viewBinding.llEmptyState.visibility = if (folders.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                adapter?.submitList(folders)
            }
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            if (showProgress != null) {
                viewBinding.flProgressLayout.visibility = if (showProgress) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // Only the move button is disabled; the list, cancel and back stay usable while the view
        // model is busy.
        viewModel.disableUI.observe(viewLifecycleOwner) { disableUI ->
            if (disableUI != null) {
                viewBinding.btnItemMoveTo.isEnabled = !disableUI
            }
        }

        viewModel.isRootFolder.observe(viewLifecycleOwner) { isRootFolder ->
            if (isRootFolder != null) {
                // The root folder has no parent to navigate back to
                viewBinding.toolbar.navigationIcon = if (isRootFolder) {
                    null
                } else {
                    ContextCompat.getDrawable(
                        requireContext(),
                        androidx.appcompat.R.drawable.abc_ic_ab_back_material
                    )
                }
            }
        }

        viewModel.folderInfo.observe(viewLifecycleOwner) { folderInfo ->
            if (folderInfo != null) {
                viewBinding.toolbar.title = folderInfo.name
            }
        }

        // A completed move ends with RESULT_OK so the caller can tell it apart from a cancel or a
        // failure.
        viewModel.returnBackActionWithSuccess.observe(viewLifecycleOwner) {
            if (it != null) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }

        // Ends with RESULT_CANCELED, the same result the caller receives when no move took place.
        viewModel.returnToStartFolderAction.observe(viewLifecycleOwner) {
            if (it != null) {
                requireActivity().setResult(Activity.RESULT_CANCELED)
                requireActivity().finish()
            }
        }

        // This snackbar and the two below keep the screen open, so the user can pick another
        // folder and try again.
        viewModel.failureSameFolder.observe(viewLifecycleOwner) {
            if (it != null) {
                Snackbar.make(
                    viewBinding.root,
                    R.string.fox_drive_move_same_folder_error,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
        viewModel.failureSameFileName.observe(viewLifecycleOwner) {
            if (it != null) {
                Snackbar.make(
                    viewBinding.root,
                    getString(R.string.fox_drive_move_same_file_name_error, fileName),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
        viewModel.failureEditDestinationFolder.observe(viewLifecycleOwner) {
            if (it != null) {
                Snackbar.make(
                    viewBinding.root,
                    getString(R.string.fox_drive_move_edit_destination_folder_error),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }

        // Any other failure ends the screen with RESULT_FIRST_USER, leaving the caller to handle
        // the error.
        viewModel.failureAnotherErrors.observe(viewLifecycleOwner) {
            if (it != null) {
                requireActivity().setResult(Activity.RESULT_FIRST_USER)
                requireActivity().finish()
            }
        }
    }

    /**
     * The callback is tied to the view lifecycle, so it is removed when the view is destroyed.
     * Because it is always enabled, every system back press goes to the view model.
     */
    private fun initOnBackPressed() {
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            })
    }
}
