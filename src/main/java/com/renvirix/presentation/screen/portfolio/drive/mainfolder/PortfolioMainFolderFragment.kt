/*
 * Shows the entries of one class's portfolio root folder and reloads them on swipe, on the toolbar
 * refresh button and on every onStart. The arguments carry the class status, which reaches the
 * view model as its Koin parameter, and the user role, which decides whether the settings icon
 * shows and is passed on to each folder screen. Tapping an entry, or a portfolio push that names a
 * folder, starts PortfolioPupilFolderActivity for that folder id. An OK result from the settings
 * activity is passed up the chain of parent fragments. The sort bottom sheet saves a sort type
 * through the view model, and the sorting-order flow then updates the two sort labels.
 */
package com.renvirix.presentation.screen.portfolio.drive.mainfolder

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.toGigabytes
import com.renvirix.common.extension.toMegabytesFormat
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.data.enums.SortType
import com.renvirix.databinding.FragmentPortfolioMainFolderBinding
import com.renvirix.presentation.adapter.portfolio.PortfolioMoveToAdapter
import com.renvirix.presentation.dialog.SortFoxDriveBottomSheetDialog
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PortfolioPupilFolderActivity
import com.renvirix.presentation.screen.portfolio.main.PortfolioResult
import com.renvirix.presentation.screen.portfolio.setup.settings.PortfolioSettingsActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The portfolio's main folder of a class for teachers and admins: the pupils' folders and
 * "All uploads", each opened in a folder screen of its own, with the storage size and the sort
 * order. Admins open the portfolio settings from the toolbar.
 */
class PortfolioMainFolderFragment :
    BaseMainFragmentWithoutToolbar<PortfolioMainFolderViewModel, FragmentPortfolioMainFolderBinding>(
        R.layout.fragment_portfolio_main_folder
    ) {

    companion object {
        const val TAG = "PortfolioMainFolderFragment"
        private const val PORTFOLIO_STATUS_CLASS_ARG = "PORTFOLIO_STATUS_CLASS_ARG"
        private const val PORTFOLIO_USER_ROLE_ARG = "PORTFOLIO_USER_ROLE_ARG"

        /**
         * Both arguments must be set this way: viewModel and userRole read them with unchecked
         * casts, so a fragment built without them throws when either is first accessed.
         */
        fun newInstance(
            portfolioStatusClass: PortfolioStatusClass,
            userRole: PortfolioUserInfo.UserRole
        ): PortfolioMainFolderFragment =
            PortfolioMainFolderFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PORTFOLIO_STATUS_CLASS_ARG, portfolioStatusClass)
                    putSerializable(PORTFOLIO_USER_ROLE_ARG, userRole)
                }
            }
    }

    /**
     * The view model is created on first access, with the status class from the arguments as its
     * Koin parameter.
     */
    override val viewModel: PortfolioMainFolderViewModel by viewModel {
        parametersOf(arguments?.getParcelable<PortfolioStatusClass>(PORTFOLIO_STATUS_CLASS_ARG) as PortfolioStatusClass)
    }

    override val viewBinding: FragmentPortfolioMainFolderBinding by viewBinding(CreateMethod.BIND)

    private val userRole: PortfolioUserInfo.UserRole by lazy {
        arguments?.getSerializable(PORTFOLIO_USER_ROLE_ARG) as PortfolioUserInfo.UserRole
    }

    /**
     * Created in initViews; the driveItems observer calls it with a safe call.
     */
    private var adapter: PortfolioMoveToAdapter? = null

    /**
     * The settings screen reports under "SETTINGS_RESULT" (saved or deactivated); the result goes
     * to every PortfolioResult ancestor, innermost first.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        // A cancelled result, or one without a data intent, is ignored; a missing extra is passed
        // on as 0.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val settingsResult = data.getIntExtra(PortfolioSettingsActivity.SETTINGS_RESULT, 0)
            // The loop walks every ancestor, not just the direct parent, so each enclosing
            // PortfolioResult gets the same code and intent, innermost first.
            var parent: Fragment? = parentFragment
            while (parent != null) {
                if (parent is PortfolioResult) parent.onResult(settingsResult, data)
                parent = parent.parentFragment
            }
        }
    }

    /**
     * initViews runs first so that the adapter exists before the driveItems observer can submit a
     * list to it.
     */
    override fun init() {
        super.init()
        initViews()
        initViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Reloading here refreshes the list each time the screen becomes visible again, for
        // example after a folder screen started from it is closed.
        viewModel.onRefresh()
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarBinding.tvTitle.setText(R.string.portfolio_main_folder_title)
        // Only the school administration changes the portfolio's settings.
        val isAdmin = userRole == PortfolioUserInfo.UserRole.ADMIN ||
            userRole == PortfolioUserInfo.UserRole.TEACHER_ADMIN
        toolbarBinding.ivSettings.isVisible = isAdmin
        toolbarBinding.ivSettings.setOnClickListener {
            // The settings screen gets the status the view model was created with; its answer
            // comes back through settingsLauncher.
            settingsLauncher.launch(
                PortfolioSettingsActivity.newIntent(requireContext(), viewModel.portfolioStatusClass, false)
            )
        }
        toolbarBinding.ivRefresh.isVisible = true
        toolbarBinding.ivRefresh.setOnClickListener { viewModel.onRefresh() }
    }

    private fun initViews() = with(viewBinding) {
        adapter = PortfolioMoveToAdapter(object : PortfolioMoveToAdapter.Listener {
            override fun onItemClicked(item: PortfolioDriveItem) {
                openFolder(item.id)
            }
        })
        rvItems.layoutManager = LinearLayoutManager(requireContext())
        rvItems.adapter = adapter
        swRefresh.setOnRefreshListener { viewModel.onRefresh() }
        // The dialog is shown in the child fragment manager. Its callback only saves the choice;
        // the list reloads when the sorting-order flow emits the new value.
        llSortingOrder.setOnClickListener {
            SortFoxDriveBottomSheetDialog.newInstance { sortType -> viewModel.onSortTypeSelected(sortType) }
                .show(childFragmentManager, SortFoxDriveBottomSheetDialog.TAG)
        }
    }

    private fun initViewModel() = with(viewModel) {
        // Comparing with true makes a null value count as not refreshing.
        showProgress.observe(viewLifecycleOwner) { viewBinding.swRefresh.isRefreshing = it == true }
        driveItems.observe(viewLifecycleOwner) { items ->
            adapter?.submitList(items)
            viewBinding.tvEmpty.isVisible = items.isEmpty()
        }
        // The used and maximum sizes each pass through toGigabytes and then toMegabytesFormat
        // before they fill the storage string.
        driveSize.observe(viewLifecycleOwner) { size ->
            viewBinding.tvStorage.text = getString(
                R.string.portfolio_main_folder_storage,
                size.used.toGigabytes().toMegabytesFormat(),
                size.max.toGigabytes().toMegabytesFormat()
            )
        }
        hasNewUploads.observe(viewLifecycleOwner) { viewBinding.tvNewUploads.isVisible = it == true }
        // A portfolio push or link names the folder to open.
        FlowObserverImpl(viewLifecycleOwner, parentViewModel.openPortfolioFromPush) { push ->
            push.folderId?.let { openFolder(it) }
        }
        // Two flags pick the labels. For example, LAST_EDITED_DESCENDING gives isName false and
        // isDescending true, so the labels read "last edited" and descending. A type that neither
        // check names shows last edited, ascending.
        FlowObserverImpl(viewLifecycleOwner, sortingOrder) { sortType ->
            val isName = sortType == SortType.NAME_ASCENDING || sortType == SortType.NAME_DESCENDING
            val isDescending = sortType == SortType.NAME_DESCENDING || sortType == SortType.LAST_EDITED_DESCENDING
            viewBinding.tvSortingOrderText.setText(if (isName) R.string.name else R.string.last_edited)
            viewBinding.tvSortingOrderDirection.setText(
                if (isDescending) R.string.portfolio_main_folder_sort_descending
                else R.string.portfolio_main_folder_sort_ascending
            )
        }
        // The trailing Unit makes the with block, and so initViewModel, return Unit rather than
        // the last observer object.
        Unit
    }

    private fun openFolder(folderId: String) {
        // The role travels with the folder id so the folder screen shows the actions for this
        // viewer.
        startActivity(PortfolioPupilFolderActivity.newIntent(requireContext(), folderId, userRole))
    }
}
