/*
 * Shows a folder picker for moving one file and ends the hosting activity with a result code once
 * the move is settled. The arguments set by newInstance reach the view model through Koin
 * parameters. The view model's LiveData drive the list, toolbar, progress overlay and exit paths.
 * Toolbar navigation and system back both go to viewModel.onBackPressed. The outcome maps to an
 * activity result: OK on success, CANCELED on the return-to-start action, FIRST_USER on other
 * failures, while the three other failures only show a Snackbar.
 */
package com.renvirix.presentation.screen.portfolio.drive.moveto

import android.app.Activity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.color
import com.renvirix.databinding.FragmentMoveFileToFolderBinding
import com.renvirix.presentation.adapter.portfolio.PortfolioMoveToAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PortfolioMoveToFragment :
    BaseViewBindingFragment<PortfolioMoveToViewModel, FragmentMoveFileToFolderBinding>(R.layout.fragment_move_file_to_folder) {

    // region Params
    override val viewBinding by viewBinding<FragmentMoveFileToFolderBinding>(CreateMethod.BIND)
    override val viewModel: PortfolioMoveToViewModel by viewModel {
        // The order here is file id, source folder id, root folder id, unlike newInstance's order,
        // so the view model's definition must take them in this order. A missing argument is
        // passed as null.
        parametersOf(arguments?.getString(FILE_ID), arguments?.getString(SOURCE_FOLDER_ID), arguments?.getString(ROOT_FOLDER_ID))
    }
    /**
     * Read only for the same-file-name error text, and null when the argument was not set.
     */
    val fileName by lazy { arguments?.getString(FILE_NAME) }
    private var adapter: PortfolioMoveToAdapter? = null
    // endregion

    companion object {
        const val TAG = "PortfolioMoveToFragment"
        const val ROOT_FOLDER_ID = "ROOT_FOLDER_ID"
        const val SOURCE_FOLDER_ID = "SOURCE_FOLDER_ID"
        const val FILE_ID = "FILE_ID"
        const val FILE_NAME = "FILE_NAME"

        /**
         * Every value may be null and is stored as is, and the view model then receives that null.
         */
        fun newInstance(rootFolderId: String?, sourceFolderId: String?, fileId: String?, fileName: String?): Fragment =
            PortfolioMoveToFragment().apply {
                arguments = bundleOf(
                    ROOT_FOLDER_ID to rootFolderId,
                    SOURCE_FOLDER_ID to sourceFolderId,
                    FILE_ID to fileId,
                    FILE_NAME to fileName,
                )
            }
    }

    /**
     * initAdapter runs before initViewModel so the adapter exists when driveItems delivers;
     * otherwise the safe call on submitList would drop that list.
     */
    override fun init() {
        super.init()
        initToolbar()
        initAdapter()
        initViews()
        initViewModel()
        initOnBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, including the first display and each return from another
        // screen, so the list is reloaded each time.
        viewModel.onRefresh()
    }

    private fun initToolbar() =
        with(viewBinding) {
            // Finishes without calling setResult, so the caller gets the activity's default
            // result. The button is only visible at the root folder, per the isRootFolder
            // observer.
            btnCancel.setOnClickListener { requireActivity().finish() }
            toolbar.setNavigationOnClickListener {
                viewModel.onBackPressed()
            }
        }

    private fun initAdapter() =
        with(viewBinding) {
            adapter = PortfolioMoveToAdapter(object : PortfolioMoveToAdapter.Listener {
                override fun onItemClicked(item: PortfolioDriveItem) {
                    viewModel.openFolder(item.id)
                }
            })
            rvFolders.layoutManager = LinearLayoutManager(context)
            val color: Int = requireContext().color(R.color.colorBasicMidBluishGrey)
            rvFolders.addItemDecoration(ExtendedDividerItemDecoration(color, strokeWidth = 2f))
            (rvFolders.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rvFolders.adapter = adapter
        }

    private fun initViews() {
        with(viewBinding){
            btnItemMoveTo.setOnClickListener {
                viewModel.moveToFolder()
            }
        }
    }

    private fun initViewModel() {
        with(viewModel){
            isRootFolder.observe(viewLifecycleOwner) { isRoot ->
                if (isRoot != null) {
                    viewBinding.btnCancel.visibility = if (isRoot) View.VISIBLE else View.GONE
                }
            }
            driveItems.observe(viewLifecycleOwner) { items ->
                if (items != null) {
                    // Files are dropped, so only folders can be opened or chosen. With 3 files and
                    // 0 folders, the empty state is shown and an empty list is submitted.
                    val folders = items.filter { it.isFolder() }
                    viewBinding.llEmptyState.visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
                    adapter?.submitList(folders)
                }
            }
            showProgress.observe(viewLifecycleOwner) { showProgress ->
                if (showProgress != null) {
                    viewBinding.flProgressLayout.visibility = if (showProgress) View.VISIBLE else View.GONE
                }
            }
            currentItem.observe(viewLifecycleOwner) { item ->
                if (item != null) {
                    viewBinding.toolbar.title = item.name
                }
            }

            // Any non-null value ends the screen as cancelled. The null check skips the empty
            // initial value.
            returnToStartFolderAction.observe(viewLifecycleOwner) {
                if (it != null) {
                    requireActivity().setResult(Activity.RESULT_CANCELED)
                    requireActivity().finish()
                }
            }
            // This failure, and the two below, leave the screen open so the user can pick another
            // folder.
            failureSameFolder.observe(viewLifecycleOwner) {
                if (it != null) {
                    Snackbar.make(viewBinding.root, R.string.portfolio_move_to_same_folder_error, Snackbar.LENGTH_LONG).show()
                }
            }
            failureSameFileName.observe(viewLifecycleOwner) {
                if (it != null) {
                    Snackbar.make(
                        viewBinding.root,
                        this@PortfolioMoveToFragment.getString(R.string.portfolio_move_to_same_file_name_error, fileName),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
            failureEditDestinationFolder.observe(viewLifecycleOwner) {
                if (it != null) {
                    Snackbar.make(
                        viewBinding.root,
                        this@PortfolioMoveToFragment.getString(R.string.portfolio_move_to_edit_destination_folder_error),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
            // FIRST_USER tells the caller that the move failed for a reason other than the three
            // shown above.
            failureAnotherErrors.observe(viewLifecycleOwner) {
                if (it != null) {
                    requireActivity().setResult(Activity.RESULT_FIRST_USER)
                    requireActivity().finish()
                }
            }
            returnBackActionWithSuccess.observe(viewLifecycleOwner) {
                if (it != null) {
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
            }
        }
    }

    private fun initOnBackPressed() {
        // The callback is bound to the view lifecycle, so it is removed with the view. Created
        // enabled, it always takes back presses away from the activity's default handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            })
    }

}
