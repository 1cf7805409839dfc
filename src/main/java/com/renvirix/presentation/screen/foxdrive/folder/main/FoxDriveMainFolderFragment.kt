/*
 * Shows the top-level drive folder list and routes every user action to
 * FoxDriveMainFolderViewModel, then renders whatever the view model's LiveData emits: items,
 * progress, placeholder, storage text and sort label, plus navigation to other activities. Control
 * goes from clicks, adapter callbacks and pop-up menu choices into view model methods, and results
 * come back through the observers in initViewModel. Each isParent emission configures the pop-up
 * and builds a fresh adapter, so the adapter exists only after that first emission. initViews must
 * run before initViewModel because several observers use popUpWindow.
 */
package com.renvirix.presentation.screen.foxdrive.folder.main

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.color
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.toMegabytesFormat
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.SortType
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.databinding.LayoutFoxDriveFolderBinding
import com.renvirix.presentation.adapter.foxdrive.FoxDriveItemsAdapter
import com.renvirix.presentation.dialog.ActionFoxDriveBottomSheetDialog
import com.renvirix.presentation.dialog.SortFoxDriveBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.Action
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.WebFeature
import com.renvirix.presentation.screen.downloadfolder.DownloadCheckEmailActivity
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveActivity
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderActivity
import com.renvirix.presentation.screen.foxdrive.folder.share.ShareFolderLinkActivity
import com.renvirix.presentation.screen.foxdrive.folder.sub.FoxDriveSubFolderActivity
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import com.renvirix.presentation.view.FoxDrivePopUpWindow
import com.renvirix.presentation.view.FoxDrivePopUpWindow.MenuFoxDriveItem
import com.renvirix.presentation.view.FoxDrivePopUpWindow.MenuListener
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class FoxDriveMainFolderFragment :
    BaseMainFragmentWithoutToolbar<FoxDriveMainFolderViewModel, LayoutFoxDriveFolderBinding>(R.layout.layout_fox_drive_folder) {

    /**
     * Resolved through Koin; the binding uses BIND, so it attaches to the view already inflated
     * from layout_fox_drive_folder.
     */
    override val viewModel: FoxDriveMainFolderViewModel by viewModel()
    override val viewBinding: LayoutFoxDriveFolderBinding by viewBinding(CreateMethod.BIND)

    /**
     * Replaced on every isParent emission by initAdapter, so it is null until the first one.
     */
    private var adapter: FoxDriveItemsAdapter? = null
    /**
     * Created in initViews and dismissed in onPause.
     */
    private var popUpWindow: FoxDrivePopUpWindow? = null
    /**
     * Built once with the fragment and reused for every more-actions request; the isAdded check in
     * its observer stops it from being shown twice.
     */
    private val dialogFragment = ActionFoxDriveBottomSheetDialog.newInstance()

    companion object {
        fun newInstance(): FoxDriveMainFolderFragment {
            return FoxDriveMainFolderFragment()
        }

        const val TAG = "FoxDriveMainFolderFragment"
    }

    /**
     * Toggles header scrolling whenever list contents change. Each check is posted so it runs
     * after the RecyclerView has handled the change and itemCount reflects the new list.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            viewBinding.rvItems.post {
                checkIsLayoutCanBeScrolled()
            }
            // Only an insert at the top scrolls back to it. An insert at position 3, for example,
            // leaves the scroll position unchanged.
            if (positionStart == 0) {
                viewBinding.rvItems.smoothScrollToPosition(0)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            viewBinding.rvItems.post {
                checkIsLayoutCanBeScrolled()
            }
        }

        override fun onChanged() {
            super.onChanged()
            viewBinding.rvItems.post {
                checkIsLayoutCanBeScrolled()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which covers returning from the edit, share, import and
        // sub-folder activities started here.
        viewModel.onRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the pop-up from staying on screen while the fragment is not in front.
        popUpWindow?.dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Only the transition to visible triggers a load; becoming hidden does nothing.
            viewModel.onLoad(true)
        }
    }

    override fun init() {
        super.init()
        // Order matters: initViews creates popUpWindow, which the observers registered in
        // initViewModel then use.
        initViews()
        initViewModel()
        initToolbar()
    }

    override fun initToolbar() {
        super.initToolbar()
        // toolbarBinding comes from the base class; here the refresh icon is shown and wired up.
        toolbarBinding.ivRefresh.visible()

        toolbarBinding.ivRefresh.setOnSingleClickListener {
            // The manual refresh is tracked before it runs, so it is told apart from swipe and
            // resume refreshes, which are not tracked.
            trackingClient.trackEvent(TrackingEvent.Action.ManualRefreshFoxDrive)
            viewModel.onRefresh()
        }
    }

    private fun initViews() {
        viewBinding.srlRefreshItems.setOnRefreshListener { viewModel.onRefresh() }
        viewBinding.fabAddMenu.setOnClickListener { viewModel.onFabMenuClick() }
        viewBinding.llSortingOrder.setOnSingleClickListener {
            // A new sort dialog is created per tap; the chosen type goes straight to the view
            // model.
            val dialog = SortFoxDriveBottomSheetDialog
                .newInstance { sortType -> viewModel.onSortTypeSelected(sortType) }
            dialog.show(childFragmentManager, "FoxDriveSortByBottomSheetDialog")
        }
        popUpWindow = FoxDrivePopUpWindow(requireContext())
        popUpWindow?.setListener(object : MenuListener {
            override fun onItemClick(item: MenuFoxDriveItem) {
                when (item) {
                    // Only the folder and import entries are handled; the file, note and link
                    // entries are hidden in initPopUpWindow, and anything else falls through to
                    // the empty branch.
                    MenuFoxDriveItem.ITEM_FOLDER -> viewModel.onAddFolderClicked()
                    MenuFoxDriveItem.ITEM_IMPORT_FOLDER -> {
                        startActivity(
                            ImportFolderActivity.newIntent(
                                requireContext(),
                                null
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Built from the isParent observer rather than from initViews because the adapter takes
     * isParent. Each emission creates a new adapter and registers dataObserver on it; the divider
     * decoration is added once.
     */
    private fun initAdapter(isParent: Boolean) {

        // Opening an item starts the sub-folder screen with its id and name. Every other action is
        // passed to the view model together with the item.
        val listener = object : FoxDriveItemsAdapter.Listener {
            override fun onItemClicked(item: FoxDriveItem) {
                val intent = Intent(context, FoxDriveSubFolderActivity::class.java)
                intent.putExtra("EXTRA_STARTING_FOLDER_ID", item.id)
                intent.putExtra("EXTRA_STARTING_FOLDER_NAME", item.name)
                startActivity(intent)
            }

            override fun onMoreActionsClicked(item: FoxDriveItem) {
                viewModel.onMoreActionsClicked(item)
            }

            override fun onEditClicked(item: FoxDriveItem) {
                viewModel.onItemActionSelected(item, Action.EDIT)
            }

            override fun onRenameClicked(item: FoxDriveItem) {
                viewModel.onItemActionSelected(item, Action.RENAME)
            }

            override fun onDeleteItem(item: FoxDriveItem) {
                viewModel.onItemActionSelected(item, Action.DELETE)
            }
        }
        adapter = FoxDriveItemsAdapter(listener, isParent)
        // Each rebuild also installs a new LinearLayoutManager, which is what
        // checkIsLayoutCanBeScrolled checks for.
        viewBinding.rvItems.layoutManager = LinearLayoutManager(context)
        if (viewBinding.rvItems.itemDecorationCount == 0) viewBinding.rvItems.addItemDecoration(
            ExtendedDividerItemDecoration(
                requireContext().color(
                    R.color.colorBasicMidBluishGrey
                ), 2f
            )
        )
        // Registered before the adapter is attached. onDestroy unregisters it from whichever
        // adapter is current at that time.
        adapter?.registerAdapterDataObserver(dataObserver)
        viewBinding.rvItems.adapter = adapter
    }

    // An empty list keeps the header fixed; otherwise it scrolls away with the list.
    private fun checkIsLayoutCanBeScrolled() {
        // Returns early when no LinearLayoutManager is set on the list.
        if (viewBinding.rvItems.layoutManager !is LinearLayoutManager) return
        // With a null adapter, null == 0 is false, so the else branch runs and scrolling is turned
        // on.
        if (adapter?.itemCount == 0) {
            ViewUtils.turnOffViewScrolling(viewBinding.header, viewBinding.appBarBanner)
        } else {
            ViewUtils.turnOnViewScrolling(viewBinding.header, viewBinding.appBarBanner)
        }
    }

    private fun initPopUpWindow(isParent: Boolean) {
        // A parent gets no add menu. For anyone else the menu button and the folder and import
        // options are shown. fabAdd and the file, note and link options are hidden in both cases.
        val areMoreFieldsAccessible = !isParent
        viewBinding.fabAdd.gone()
        viewBinding.fabAddMenu.visibleOrGone(areMoreFieldsAccessible)
        popUpWindow?.let {
            it.rlOptionFolder.visibleOrGone(areMoreFieldsAccessible)
            it.rlOptionImportFolder.visibleOrGone(areMoreFieldsAccessible)
            it.rlOptionFile.gone()
            it.rlOptionNote.gone()
            it.rlOptionLink.gone()
        }
    }

    private fun initViewModel() {
        viewModel.navigateToDownloadAll.observe(viewLifecycleOwner) {
            // Null emissions are ignored; otherwise the item's id and name go to the download
            // screen with the flag set to true.
            it?.let {
                startActivity(DownloadCheckEmailActivity.newIntent(requireContext(), it.id, it.name, true))
            }
        }
        viewModel.showMoreActionsAction.observe(viewLifecycleOwner) {
            // A request that arrives while the sheet is already showing is dropped, for example
            // after a quick double tap.
            if (dialogFragment.isAdded) return@observe
            dialogFragment.changeButtonsVisibility(it.isFolder, it.isFile, it.isRealFile,
                it.isSharingAllowed, false, false, it.isParent, it.accessType)
            // The callback captures this emission's item and replaces the one set for any earlier
            // item.
            dialogFragment.setCallback { action -> viewModel.onItemActionSelected(it, action) }
            dialogFragment.show(childFragmentManager, "ActionFoxDriveBottomSheetDialog")
        }

        viewModel.showPopUpWindowAction.observe(viewLifecycleOwner, {
            popUpWindow?.let {
                // The pop-up is anchored to the menu button, which is then marked selected.
                it.showPopUpWindow(viewBinding.fabAddMenu)
            }
            viewBinding.fabAddMenu.isSelected = true
        })

        viewModel.showDeleteConfirmationAction.observe(viewLifecycleOwner) {
            DialogUtils.createAndShowDialog(
                context,
                getString(R.string.delete),
                getString(R.string.fox_drive_confirm_folder_delete),
                R.string.delete,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                        // Only a yes answer deletes the emitted item; no leaves everything as it
                        // was.
                        viewModel.onDeleteConfirmed(it)
                    }

                    override fun onNo() {
                    }
                }
            )
        }

        // 5 and 4 are the feature codes understood by FeatureOnlyForWebActivity
        viewModel.featureOnlyForWebAction.observe(viewLifecycleOwner) {
            // EDIT_FOLDER maps to the edit feature, and every other WebFeature value maps to
            // create.
            val feature = if (it == WebFeature.EDIT_FOLDER) FeatureOnlyForWebActivity.EDIT_FOLDER else FeatureOnlyForWebActivity.CREATE_FOLDER
            FeatureOnlyForWebActivity_.intent(this).feature(feature).start()
        }

        viewModel.navigateToShareGenerateLink.observe(viewLifecycleOwner) {
            startActivity(
                ShareFolderLinkActivity.newIntent(
                    requireActivity(),
                    it.id,
                    it.parentItemId,
                    it.pupilId
                )
            )
        }

        viewModel.driveItems.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.srlRefreshItems.setRefreshing(it)
        }
        viewModel.showPlaceholder.observe(viewLifecycleOwner) {
            viewBinding.clFoxDriveHint.visibleOrGone(it)
        }
        viewModel.isParent.observe(viewLifecycleOwner) {
            // The hint arrow shows only for non-parents. The pop-up is configured before the
            // adapter is rebuilt for the same value.
            viewBinding.ivHintArrow.visibleOrGone(!it)
            initPopUpWindow(it)
            initAdapter(it)
        }
        viewModel.emptyStateInfo.observe(viewLifecycleOwner) {
            // A null info is skipped. Both branches set the same icon; only the parent text is
            // formatted with employeesType.
            if (it == null) return@observe else if (it.isParent) {
                viewBinding.ivHintIcon.setImageResource(R.drawable.ic_fox_drive_empty)
                viewBinding.tvHintMessage.text = StringsHelper.getString(context, R.string.fox_drive_main_folder_empty_state_parent_teachers, it.employeesType, null)
            } else {
                viewBinding.ivHintIcon.setImageResource(R.drawable.ic_fox_drive_empty)
                viewBinding.tvHintMessage.setText(R.string.fox_drive_main_folder_empty_state_teacher)
            }
        }
        viewModel.folderInfo.observe(viewLifecycleOwner) {
            // Three cases, tested in order. showSize shows the book icon and the read label. A
            // negative used or max shows dashes. Otherwise real megabyte values are shown.
            if (it.showSize) {
                viewBinding.ivAccess.setImageResource(R.drawable.ic_book_open)
                viewBinding.ivAccess.visible()
                viewBinding.tvFolderInfo.setText(R.string.read)
            } else if (it.size.used < 0 || it.size.max < 0) {
                // Negative sizes mean the storage info is unknown
                viewBinding.ivAccess.gone()
                viewBinding.tvFolderInfo.text = if (it.size.isUnlimited) {
                    getString(R.string.storage_used, "-")
                } else {
                    getString(R.string.fox_drive_storage, "-", "-")
                }
            } else {
                viewBinding.ivAccess.gone()
                // An unlimited quota shows only the used amount; a limited one shows used and max.
                viewBinding.tvFolderInfo.text = if (it.size.isUnlimited) {
                    getString(R.string.storage_used, it.size.used.toMegabytesFormat())
                } else {
                    getString(
                        R.string.fox_drive_storage,
                        it.size.used.toMegabytesFormat(),
                        it.size.max.toMegabytesFormat()
                    )
                }
            }
        }

        viewModel.storageSize.observe(viewLifecycleOwner) {
            it?.let {
                // Same unlimited/limited choice as the folder info, but the limited case uses
                // fox_drive_storage_text.
                val storageSizeText = if (it.isUnlimited) {
                    getString(R.string.storage_used, it.used.toMegabytesFormat())
                } else {
                    getString(
                        R.string.fox_drive_storage_text,
                        it.used.toMegabytesFormat(),
                        it.max.toMegabytesFormat()
                    )
                }
                // initPopUp is called before setText on every emission, so the text is set on a
                // freshly initialised pop-up.
                popUpWindow?.initPopUp()
                popUpWindow?.setText(storageSizeText)
            }
        }

        viewModel.sortingOrder.observe(viewLifecycleOwner) {
            val rotation: Float
            // Descending types point the icon at 0° and the others at -180°. Any value not listed,
            // including NAME_ASCENDING, takes the else branch with the name label.
            when (it) {
                SortType.LAST_EDITED_DESCENDING -> {
                    rotation = 0f
                    viewBinding.tvSortingOrderText.setText(R.string.last_edited)
                }
                SortType.LAST_EDITED_ASCENDING -> {
                    rotation = -180f
                    viewBinding.tvSortingOrderText.setText(R.string.last_edited)
                }
                SortType.NAME_DESCENDING -> {
                    rotation = 0f
                    viewBinding.tvSortingOrderText.setText(R.string.name)
                }
                else -> {
                    rotation = -180f
                    viewBinding.tvSortingOrderText.setText(R.string.name)
                }
            }
            // The animation starts from the icon's current rotation. Going from NAME_DESCENDING to
            // LAST_EDITED_ASCENDING turns it from 0° to -180° over 300 ms, and re-selecting the
            // same direction leaves it where it is.
            ObjectAnimator.ofFloat<View>(
                viewBinding.ivSortingOrderIcon,
                View.ROTATION,
                viewBinding.ivSortingOrderIcon.rotation,
                rotation
            ).setDuration(300).start()
        }

        viewModel.editFolderAction.observe(viewLifecycleOwner) {
            // Passes both the folder id and its parent id to the edit screen.
            startActivity(EditFolderFoxDriveActivity.newIntent(requireContext(), it.id, it.parentId))
        }

        // Push events come through the parent view model's flow and are collected for the view's
        // lifecycle.
        FlowObserverImpl(viewLifecycleOwner, parentViewModel.openDriveFromPush) {
            // A null or blank folderId is ignored. Otherwise the sub-folder screen opens with the
            // id only and no name extra.
            if (!it.folderId.isNullOrBlank()) {
                val intent = Intent(context, FoxDriveSubFolderActivity::class.java)
                intent.putExtra("EXTRA_STARTING_FOLDER_ID", it.folderId)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        if (isAdded) {
            // Unregistering is skipped when the fragment is no longer added.
            adapter?.unregisterAdapterDataObserver(dataObserver)
        }
        super.onDestroy()
    }
}
