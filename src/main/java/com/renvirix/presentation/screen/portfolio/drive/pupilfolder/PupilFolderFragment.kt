/*
 * Shows one portfolio folder as a list and sends every tap, menu choice and dialog answer to
 * PortfolioPupilFolderViewModel, then reacts to the view model's LiveData and Flow events by
 * updating views, showing dialogs or starting other screens. The folder id and user role come in
 * as arguments, and the role also reaches the view model through Koin. init wires the views,
 * starts observing and opens the folder, and every onStart triggers a refresh. Whenever the view
 * model emits the current folder, a new adapter is built for it. Results from child screens come
 * back through onActivityResult or the launcher and are passed up to ancestor fragments.
 */
package com.renvirix.presentation.screen.portfolio.drive.pupilfolder

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.color
import com.renvirix.common.extension.dpToPx
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.data.enums.SortType
import com.renvirix.databinding.FragmentPortfolioPupilFolderBinding
import com.renvirix.presentation.adapter.portfolio.PortfolioFileAdapter
import com.renvirix.presentation.dialog.ActionPortfolioEditItemParentBottomSheetDialog
import com.renvirix.presentation.dialog.ActionPortfolioEditItemTeacherBottomSheetDialog
import com.renvirix.presentation.dialog.ActionPortfolioFolderAllItemsBottomSheetDialog
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.dialog.RenameFileBottomSheetDialog
import com.renvirix.presentation.dialog.SortFoxDriveBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.ActionPortfolioFile
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem
import com.renvirix.presentation.screen.downloadfolder.DownloadCheckEmailActivity
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderActivity
import com.renvirix.presentation.screen.foxdrive.folder.share.ShareFolderLinkActivity
import com.renvirix.presentation.screen.foxdrive.link.LinkFoxDriveActivity
import com.renvirix.presentation.screen.foxdrive.note.NoteFoxDriveActivity
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import com.renvirix.presentation.screen.portfolio.drive.imagepreview.PortfolioImagePreviewActivity
import com.renvirix.presentation.screen.portfolio.drive.moveto.PortfolioMoveToActivity
import com.renvirix.presentation.screen.portfolio.main.PortfolioFragment
import com.renvirix.presentation.screen.portfolio.main.PortfolioResult
import com.renvirix.presentation.screen.portfolio.subfolder.EditPortfolioSubfolderFragment
import com.renvirix.presentation.view.PortfolioPopUpWindow
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.renvirix.ui.fragments.CommentBottomDialogFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.FileUtils
import com.renvirix.utils.NewFileUtils
import com.renvirix.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Hosts a folder's contents for teacher and parent roles. The role changes toolbar visibility,
 * which item-action dialog is shown and which folder options can be edited.
 */
class PupilFolderFragment :
    BaseMainFragmentWithoutToolbar<PortfolioPupilFolderViewModel, FragmentPortfolioPupilFolderBinding>(
        R.layout.fragment_portfolio_pupil_folder
    ) {

    companion object {
        /**
         * Private key, so the role can only be set through newInstance.
         */
        private const val PORTFOLIO_USER_ROLE_ARG = "PORTFOLIO_USER_ROLE_ARG"
        const val PORTFOLIO_CURRENT_FOLDER = "PORTFOLIO_CURRENT_FOLDER"
        /**
         * Request codes 102 to 105 are matched in onActivityResult. Links use 102, notes 103,
         * move-to 104 and the file preview 105.
         */
        const val REQUEST_CODE_LINK_ID = 102
        const val REQUEST_CODE_NOTE_ID = 103
        const val REQUEST_CODE_MOVE_TO = 104
        const val REQUEST_CODE_PREVIEW = 105
        const val TAG = "PortfolioPupilFolderFragment"

        /**
         * Builds the fragment with its arguments. A null pupilFolderId is stored as is and later
         * passed to viewModel.openFolder.
         */
        fun newInstance(pupilFolderId: String?, userRole: PortfolioUserInfo.UserRole): PupilFolderFragment {
            return PupilFolderFragment().apply {
                arguments = bundleOf(
                    PORTFOLIO_CURRENT_FOLDER to pupilFolderId,
                    PORTFOLIO_USER_ROLE_ARG to userRole
                )
            }
        }
    }

    /**
     * The view model is created lazily with the role as a Koin parameter, so the role argument
     * must already be in the arguments when the view model is first used.
     */
    override val viewModel: PortfolioPupilFolderViewModel by viewModel {
        parametersOf(userRole)
    }
    override val viewBinding: FragmentPortfolioPupilFolderBinding by viewBinding(CreateMethod.BIND)
    private var adapter: PortfolioFileAdapter? = null
    /**
     * The cast to a non-null role throws if the argument is missing, so the fragment must be built
     * through newInstance or with an equal bundle.
     */
    private val userRole: PortfolioUserInfo.UserRole by lazy {
        arguments?.getSerializable(PORTFOLIO_USER_ROLE_ARG) as PortfolioUserInfo.UserRole
    }
    private val openFolderId by lazy { arguments?.getString(PORTFOLIO_CURRENT_FOLDER) }
    private var popUpWindow: PortfolioPopUpWindow? = null

    /**
     * One dialog instance is reused for the whole fragment. Both toolbars open it, and the
     * driveItems and currentItem observers update which buttons it shows.
     */
    private val actionPortfolioFolderBottomSheetDialog: ActionPortfolioFolderAllItemsBottomSheetDialog by lazy {
        ActionPortfolioFolderAllItemsBottomSheetDialog.newInstance { action ->
            viewModel.onFolderActionSelected(action)
        }
    }

    /**
     * Kept so returnToRootFolder can remove the callback before sending the back press on to the
     * activity.
     */
    private var onBackPressedCallback: OnBackPressedCallback? = null

    /**
     * Order matters: initViews creates popUpWindow before initViewModel starts observers that use
     * it, and openFolder runs before the back handler is added.
     */
    override fun init() {
        super.init()
        initViews()
        initViewModel()
        initOnBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is reloaded after returning from any screen this
        // fragment launched.
        viewModel.onRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Dismissing here keeps the add menu from staying open while the fragment is paused.
        popUpWindow?.dismiss()
    }

    /**
     * Only the adapter currently held in the field is unregistered here, because initAdapter
     * replaces the field each time it runs.
     */
    override fun onDestroy() {
        if (isAdded) {
            adapter?.unregisterAdapterDataObserver(dataObserver)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The move-to screen reports a move with RESULT_OK, a failed one with RESULT_FIRST_USER.
        if ((resultCode == Activity.RESULT_FIRST_USER) && (requestCode == REQUEST_CODE_MOVE_TO)) {
            viewModel.showFailureMovingFileToFolderBanner()
        }
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_CODE_MOVE_TO)) {
            viewModel.showSuccessfulMovingFileToFolderBanner()
        }
        // An upload approved or deleted in the preview leaves the folder.
        if (requestCode == REQUEST_CODE_PREVIEW) viewModel.onRefresh()
        // The branch below compares the result code, not the request code, with the link and note
        // request codes 102 and 103.
        when (resultCode) {
            REQUEST_CODE_NOTE_ID,
            REQUEST_CODE_LINK_ID -> {
                // A missing intent or missing extra both count as false, which leads the
                // fileNeedApprove observer to refresh the list.
                val isApproved = data?.getBooleanExtra("ALL_UPLOADS_IS_SET", false) ?: false
                viewModel.setFileNeedApprove(isApproved)
            }
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        viewBinding.run {
            // Parents never see the fragment's own toolbar frame. The isInRootFolder observer also
            // sets the visibility of this frame.
            if (userRole == PortfolioUserInfo.UserRole.PARENT) flToolbar.gone()
            layoutToolbar.ivAction.setOnClickListener { viewModel.onBackPressed() }
            layoutToolbar.ivSettings.setOnClickListener {
                // Skips the show when the dialog is already attached, so a second tap does not add
                // the same fragment instance twice.
                if (actionPortfolioFolderBottomSheetDialog.isAdded) return@setOnClickListener
                actionPortfolioFolderBottomSheetDialog.show(
                    parentFragmentManager,
                    "ActionFoxPortfolioBottomSheetDialog"
                )
            }
            // The in-layout toolbar's option icon works as a manual refresh, while the option icon
            // in toolbarBinding below opens the folder menu instead.
            layoutToolbar.ivOption.setOnClickListener {
                trackingClient.trackEvent(TrackingEvent.Action.ManualRefreshFoxDrive)
                viewModel.onRefresh()
            }
            layoutToolbar.btnNotificationBell.root.gone()
            // toolbarBinding is the second toolbar, separate from layoutToolbar. Both are
            // configured so the same actions are available in whichever one is visible.
            toolbarBinding.run {
                ivRefresh.visible()
                ivOption.visible()
                ivRefresh.setOnSingleClickListener {
                    trackingClient.trackEvent(TrackingEvent.Action.ManualRefreshFoxDrive)
                    viewModel.onRefresh()
                }
                ivOption.setOnSingleClickListener {
                    if (actionPortfolioFolderBottomSheetDialog.isAdded) return@setOnSingleClickListener
                    actionPortfolioFolderBottomSheetDialog.show(
                        parentFragmentManager,
                        "ActionFoxPortfolioBottomSheetDialog"
                    )
                }
            }
        }
    }

    private fun initViews() {
        viewBinding.run {
            srlRefreshItems.setOnRefreshListener {
                trackingClient.trackEvent(TrackingEvent.Action.ManualRefreshFoxDrive)
                viewModel.onRefresh()
            }
            // The FAB only tells the view model. The menu itself opens when showPopUpWindowAction
            // emits.
            fabAddMenu.setOnSingleClickListener { viewModel.onFabMenuClick() }
            // Built with the role, so the menu entries can depend on it.
            popUpWindow = PortfolioPopUpWindow(requireContext(), userRole)
            llSortingOrder.setOnSingleClickListener {
                SortFoxDriveBottomSheetDialog.newInstance { sortType -> viewModel.onSortTypeSelected(sortType) }
                    .show(parentFragmentManager, "FoxDriveSortByBottomSheetDialog")
            }
            popUpWindow?.setListener(object : PortfolioPopUpWindow.MenuListener {
                override fun onItemClick(menuItem: PortfolioPopUpWindow.MenuFoxDriveItem) {
                    when (menuItem) {
                        PortfolioPopUpWindow.MenuFoxDriveItem.ITEM_NOTE -> viewModel.onAddNoteClicked()
                        PortfolioPopUpWindow.MenuFoxDriveItem.ITEM_LINK -> viewModel.onAddLinkClicked()
                        // Lets the user pick several files at once. The whole selection goes to
                        // the view model in one onFilesSelected call.
                        PortfolioPopUpWindow.MenuFoxDriveItem.ITEM_FILE -> AddFileBottomSheetDialog.newInstance(
                            isWithMultiSelect = true,
                            callback = { files -> viewModel.onFilesSelected(files) },
                        ).show(parentFragmentManager, "AddFileBottomSheetDialog")

                        PortfolioPopUpWindow.MenuFoxDriveItem.ITEM_ADD_FOLDER -> viewModel.onAddFolderClicked()
                        PortfolioPopUpWindow.MenuFoxDriveItem.IMPORT_FOLDER -> viewModel.openImportClicked()
                        // NONE clears the selected state that the showPopUpWindowAction observer
                        // put on the FAB.
                        PortfolioPopUpWindow.MenuFoxDriveItem.NONE -> viewBinding.fabAddMenu.isSelected = false
                        else -> Unit
                    }
                }
            })
        }
    }

    /**
     * Runs on every currentItem emission and replaces the adapter with one bound to the new
     * folder. Each listener callback maps a row action to a view model call.
     */
    private fun initAdapter(folder: PortfolioDriveItem) {
        viewBinding.run {
            adapter = PortfolioFileAdapter(folder, userRole, object : PortfolioFileAdapter.Listener {
                override fun onApproveClicked(item: PortfolioDriveItem) {
                    viewModel.onApproveFile(item)
                }

                override fun onSaveItemClicked(item: PortfolioDriveItem) {
                    // The permission state is checked at tap time so the view model can decide
                    // whether the save can go ahead.
                    viewModel.onSaveItemClicked(item, isPermissionsGranted())
                }

                override fun onItemClicked(item: PortfolioDriveItem) {
                    viewModel.onItemClick(item)
                }

                override fun onDeleteItem(item: PortfolioDriveItem) {
                    viewModel.onItemActionSelected(item, ActionPortfolioFile.DELETE)
                }

                override fun onRenameClicked(item: PortfolioDriveItem) {
                    viewModel.onItemActionSelected(item, ActionPortfolioFile.RENAME)
                }

                override fun onEditClicked(item: PortfolioDriveItem) {
                    viewModel.onItemActionSelected(item, ActionPortfolioFile.EDIT)
                }

                override fun onMoreActionsClicked(item: PortfolioDriveItem) {
                    // All-uploads folders get the teacher action sheet. Other folders get the
                    // parent sheet, configured from the item's type, sharing flag, full access and
                    // the role.
                    if (folder.isAllUploads) {
                        ActionPortfolioEditItemTeacherBottomSheetDialog.newInstance { action ->
                            viewModel.onItemActionSelected(item, action)
                        }.show(parentFragmentManager, "AddFileBottomSheetDialog")
                    } else {
                        ActionPortfolioEditItemParentBottomSheetDialog.newInstance(
                            item.isFolder,
                            item.isRealFile,
                            item.isSharingAllowed,
                            item.accessType == PortfolioDriveItem.AccessType.FULL,
                            userRole
                        ) { action ->
                            viewModel.onItemActionSelected(item, action)
                        }.show(parentFragmentManager, "AddFileBottomSheetDialog")
                    }
                }
            })
            rvItems.layoutManager = LinearLayoutManager(context)
            // The RecyclerView outlives each adapter, so the divider is added only once. Without
            // this check every new folder would stack another divider.
            if (rvItems.itemDecorationCount == 0) {
                rvItems.addItemDecoration(
                    ExtendedDividerItemDecoration(
                        requireContext().color(R.color.colorBasicMidBluishGrey),
                        2f
                    )
                )
            }
            // Registered before the adapter is attached, so the first inserts after submitList
            // already reach dataObserver.
            adapter?.registerAdapterDataObserver(dataObserver)
            rvItems.adapter = adapter
        }
    }

    /**
     * Below Android Q every permission in REQUIRED_PERMISSIONS must be granted: on API 28 with one
     * denied the result is false. From Q on it always returns true, and saving goes through
     * NewFileUtils instead.
     */
    private fun isPermissionsGranted(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            for (perm in PortfolioPupilFolderViewModel.REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(requireContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    private fun initViewModel() {
        viewBinding.run {
            // Opens the folder from the argument before any observer is attached. Results still
            // arrive through the LiveData observers registered below.
            viewModel.openFolder(openFolderId)

            viewModel.foxDriveItemFileUseCase.observe(viewLifecycleOwner) { file ->
                file?.let {
                    // The file is first copied to a temporary folder. If the copy yields no path,
                    // nothing is launched and the refresh indicator is left as it is.
                    val filePath = FileUtils.copyFileToTempFolder(
                        requireContext(),
                        file.filePath,
                        file.name
                    )
                    filePath?.let {
                        viewBinding.srlRefreshItems.isRefreshing = false
                        val intent = Intent(context, PortfolioImagePreviewActivity::class.java)
                        val newFile = file.copy(filePath = filePath)
                        intent.putExtra("PORTFOLIO_PREVIEW_FILE_ARG", newFile)
                        // Passes the access type of the open folder, not of the file, so the
                        // preview can limit what it allows.
                        intent.putExtra("PORTFOLIO_PREVIEW_ACCESS_TYPE", viewModel.currentItem.value?.accessType)
                        startActivityForResult(intent, REQUEST_CODE_PREVIEW)
                    }
                }
            }

            viewModel.fileNeedApprove.observe(viewLifecycleOwner) { isNeedApprove ->
                isNeedApprove?.let {
                    // True only shows an information dialog. False reloads the folder instead.
                    if (isNeedApprove) {
                        DialogUtils.createAndShowDialog(
                            context,
                            getString(R.string.portfolio_all_uploads_dialog_msg),
                            getString(R.string.portfolio_all_uploads_dialog_title),
                            object : DialogUtils.NeutralButtonListener {
                                override fun onButtonClick() = Unit
                            })
                    } else {
                        viewModel.onRefresh()
                    }
                }
            }

            viewModel.fileDownloadedAction.observe(viewLifecycleOwner) { event ->
                event?.let {
                    // API 29 and above saves through NewFileUtils, and older versions use
                    // FileUtils with the permissions checked in isPermissionsGranted.
                    val successfullySave = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        NewFileUtils.saveFile(requireContext(), event.path, event.name)
                    } else {
                        FileUtils.saveFile(context, event.path, event.name)
                    }
                    if (!successfullySave) {
                        Toast.makeText(
                            context,
                            getString(R.string.attachment_save_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The success text is followed on a new line by a fixed folder name, a
                        // slash and the file name, for example "<success>\n<folder>/a.pdf".
                        Toast.makeText(
                            context,
                            String.format(
                                "%s\n%s/%s",
                                getString(R.string.attachment_save_success),
                                "SchoolFox",
                                event.name
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            viewModel.showDeleteConfirmationAction.observe(viewLifecycleOwner) { item ->
                item?.let {
                    // The message text depends on whether the item is a folder or a file. Only the
                    // positive button deletes the item.
                    DialogUtils.createAndShowDialog(
                        context,
                        getString(R.string.delete),
                        getString(if (item.isFolder) R.string.fox_drive_confirm_folder_delete else R.string.fox_drive_confirm_delete),
                        R.string.delete,
                        R.string.cancel,
                        object : DialogUtils.YesNoListener {
                            override fun onPositiveButtonClick(): Boolean {
                                viewModel.onDeleteItem(item)
                                return true
                            }

                            override fun onNegativeButtonClick() = false
                        }
                    )
                }
            }

            viewModel.navigateToDownloadAll.observe(viewLifecycleOwner) {
                // A null folder name is sent as an empty string. The last argument is always false
                // here.
                it?.let { downloadAll ->
                    startActivity(
                        DownloadCheckEmailActivity.newIntent(
                            requireContext(),
                            downloadAll.id,
                            downloadAll.name.orEmpty(),
                            false
                        )
                    )
                }
            }

            viewModel.showRenameDialogAction.observe(viewLifecycleOwner) {
                it?.let { item ->
                    RenameFileBottomSheetDialog.newInstance(
                        item.nameWithoutExtension.orEmpty()
                    ) { newName ->
                        viewModel.onRenameItem(item, newName)
                    }.show(
                        parentFragmentManager,
                        CommentBottomDialogFragment.TAG
                    )
                }
            }

            viewModel.driveItems.observe(viewLifecycleOwner) { files ->
                files?.let {
                    // Must run before checkOptionsVisibility, which reads the dialog's updated
                    // button state. An empty list changes which folder-wide actions the dialog
                    // offers.
                    actionPortfolioFolderBottomSheetDialog.changeVisibleButtons(
                        isFolderEmpty = files.isEmpty()
                    )
                    checkOptionsVisibility()
                    // If currentItem has not emitted yet, the adapter is still null and this list
                    // is dropped.
                    adapter?.submitList(files)
                }
            }

            viewModel.showProgress.observe(viewLifecycleOwner) { show ->
                show?.let {
                    viewBinding.srlRefreshItems.isRefreshing = it
                }
            }

            viewModel.showPlaceholder.observe(viewLifecycleOwner) { isEmpty ->
                isEmpty?.let {
                    // With an empty list the hint shows and the sort row hides. With items in an
                    // all-uploads folder, the sort row and the top hint bar both show.
                    viewBinding.clFoxDriveHint.visibleOrGone(it.isListEmpty)
                    viewBinding.llSortingOrder.visibleOrGone(!it.isListEmpty)
                    viewBinding.appBarHint.visibleOrGone(it.isAllUploadsFolder && !it.isListEmpty)
                }
            }

            // Whenever it emits, the hint icon and message are forced visible and the sort row and
            // top hint bar are hidden, whatever showPlaceholder set before.
            viewModel.emptyState.observe(viewLifecycleOwner) {
                it?.let {
                    viewBinding.ivHintIcon.visible()
                    viewBinding.tvHintMessage.visible()
                    viewBinding.llSortingOrder.gone()
                    viewBinding.appBarHint.gone()
                }
            }

            viewModel.currentItem.observe(viewLifecycleOwner) {
                it?.let { folder ->
                    initAdapter(folder)
                    viewBinding.appBarHint.visibleOrGone(folder.isAllUploads)
                    // Edit needs full access, a subfolder path and a non-parent role.
                    actionPortfolioFolderBottomSheetDialog.changeVisibleButtons(
                        isAllUploads = folder.isAllUploads,
                        isSharingAllowed = folder.isSharingAllowed,
                        isEditAllowed = folder.accessType == PortfolioDriveItem.AccessType.FULL && viewModel.isSubfolder(
                            folder.fullPath
                        ) && userRole != PortfolioUserInfo.UserRole.PARENT,
                        isDownloadAllAllowed = true,
                    )
                    checkOptionsVisibility()
                    viewBinding.tvFolderShared.visibleOrGone(folder.hasShareLinks)
                    // Only full access shows the add button, and even then not in all-uploads
                    // folders. Every other access type is read-only.
                    when (folder.accessType) {
                        PortfolioDriveItem.AccessType.FULL -> {
                            viewBinding.fabAddMenu.visibleOrGone(!folder.isAllUploads)
                            viewBinding.tvFolderInfo.text = getString(R.string.read_edit)
                        }
                        else -> {
                            viewBinding.fabAddMenu.gone()
                            viewBinding.tvFolderInfo.text = getString(R.string.read)
                        }
                    }
                    // A folder with no name is titled with the new-uploads string.
                    viewBinding.layoutToolbar.folderTitle.text = folder.name ?: getString(R.string.new_uploads)
                }
            }

            // Drive folders and all-uploads folders have separate sort-order sources. Both update
            // the same sort row.
            viewModel.driveSortingOrder.observe(viewLifecycleOwner) {
                it?.let {
                    changeSortOrderView(it)
                }
            }

            viewModel.allUploadsSortingOrder.observe(viewLifecycleOwner) {
                it?.let {
                    changeSortOrderView(it)
                }
            }

            viewModel.editSubfolderAction.observe(viewLifecycleOwner) {
                it?.let {
                    // Replaces the view in the fragment container of the parent manager and adds
                    // it to the back stack, so back returns to this folder.
                    parentFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragmentContainer,
                            EditPortfolioSubfolderFragment.newInstance(it.id, it.parentId),
                            "EditPortfolioSubfolderFragment"
                        )
                        .addToBackStack("EditPortfolioSubfolderFragment")
                        .commit()
                }
            }

            viewModel.editLinkAction.observe(viewLifecycleOwner) {
                it?.let {
                    // Link and note editors both return through onActivityResult, where the result
                    // code decides the approval branch.
                    startActivityForResult(
                        LinkFoxDriveActivity.newIntent(
                            requireContext(),
                            it.id,
                            it.parentId,
                            it.isEdit,
                            it.schoolId
                        ),
                        REQUEST_CODE_LINK_ID
                    )
                }
            }

            viewModel.openFolderAction.observe(viewLifecycleOwner) {
                it?.let { id ->
                    pupilFolderActivityLauncher.launch(PortfolioPupilFolderActivity.newIntent(requireContext(), id, userRole))
                }
            }

            viewModel.editNoteAction.observe(viewLifecycleOwner) {
                it?.let {
                    startActivityForResult(
                        NoteFoxDriveActivity.newIntent(
                            requireContext(),
                            it.id,
                            it.parentId,
                            it.isEdit,
                            it.schoolId
                        ),
                        REQUEST_CODE_NOTE_ID
                    )
                }
            }

            viewModel.showUploadFilesErrorAction.observe(viewLifecycleOwner) { fileNames ->
                fileNames?.let {
                    // Puts each name on its own line: ["a", "b"] becomes "\na\nb", which is then
                    // inserted into the already-exists message.
                    val errorMessage = fileNames.fold("") { acc, name -> "$acc\n$name" }

                    DialogUtils.createAndShowDialog(
                        context,
                        getString(R.string.fox_drive_file_already_exists, errorMessage),
                        getString(R.string.error)
                    )
                }
            }

            viewModel.showPopUpWindowAction.observe(viewLifecycleOwner) {
                // Anchored to the FAB, which stays selected until the menu reports NONE.
                popUpWindow?.showPopUpWindow(fabAddMenu)
                fabAddMenu.isSelected = true
            }

            viewModel.showAllApproveConfirmationAction.observe(viewLifecycleOwner) { folderName ->
                folderName?.let {
                    // The folder name fills both the title and the message. Only the positive
                    // button approves all files.
                    DialogUtils.createAndShowDialog(context,
                        getString(R.string.approve_all_files_in, folderName),
                        getString(R.string.want_to_approve_all_files_in, folderName),
                        R.string.approve_all_files,
                        R.string.cancel,
                        object : DialogUtils.YesNoListener {
                            override fun onPositiveButtonClick(): Boolean {
                                viewModel.onApproveAllFiles()
                                return true
                            }

                            override fun onNegativeButtonClick() = false
                        })
                }
            }

            viewModel.showAllDeleteConfirmationAction.observe(viewLifecycleOwner) { folderName ->
                folderName?.let {
                    // Works like the approve-all dialog, but the positive button deletes every
                    // file in the folder.
                    DialogUtils.createAndShowDialog(context,
                        getString(R.string.delete_all_files_in, folderName),
                        getString(R.string.want_to_delete_all_files_in, folderName),
                        R.string.delete_all_files,
                        R.string.cancel,
                        object : DialogUtils.YesNoListener {
                            override fun onPositiveButtonClick(): Boolean {
                                viewModel.onDeleteAllFiles()
                                return true
                            }

                            override fun onNegativeButtonClick() = false
                        })
                }
            }

            viewModel.showShareFolder.observe(viewLifecycleOwner) {
                it?.let { folder ->
                    startActivity(ShareFolderLinkActivity.newIntent(requireContext(), folder.id, folder.parentItemId, folder.pupilId))
                }
            }

            viewModel.onFileApproved.observe(viewLifecycleOwner) {
                it?.let {
                    // Uses a custom layout, shown full width at the top and moved 100 dp down from
                    // the top edge.
                    val toast = Toast(requireContext()).apply {
                        val layout =
                            LayoutInflater.from(requireContext()).inflate(R.layout.toast_confirmation, null)

                        layout.findViewById<TextView>(R.id.tv_banners_massage).text =
                            getString(R.string.file_was_added_to_pupils_portfolio)
                        view = layout
                        val topPadding = 100.dpToPx()
                        setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, topPadding)
                    }
                    toast.show()
                }
            }

            viewModel.returnToUserNavigation.observe(viewLifecycleOwner) { userInfo ->
                var parent = this@PupilFolderFragment.parentFragment
                while (parent != null) {
                    if (parent is PortfolioFragment) {
                        break
                    } else {
                        parent = parent.parentFragment
                    }
                }
                val myParent = parent
                if (myParent != null && myParent is PortfolioFragment) {
                    myParent.updateUserInfo(userInfo)
                }
            }

            viewModel.navigateToShareGenerateLink.observe(viewLifecycleOwner) { activityShareParams ->
                startActivity(
                    ShareFolderLinkActivity.newIntent(
                        requireActivity(),
                        id = activityShareParams.id,
                        parentId = activityShareParams.parentItemId,
                        pupilId = activityShareParams.pupilId
                    )
                )
            }

            // The event holds a pair of the item and the root folder id. Moving from the root lets
            // the target screen list folders from the top.
            viewModel.moveItemToAnotherFolderAction.observe(viewLifecycleOwner) { (driveItemUi, rootFolderId) ->
                startActivityForResult(
                    PortfolioMoveToActivity.newIntent(
                        requireContext(),
                        rootFolderId,
                        driveItemUi.parentItemId,
                        driveItemUi.id,
                        driveItemUi.name
                    ),
                    REQUEST_CODE_MOVE_TO
                )
            }

            viewModel.showSuccessfulMovingFileBanner.observe(viewLifecycleOwner) {
                ViewUtils.showFadeAnimationBanner(itemSuccessBanner.root)
            }

            viewModel.showFailureAnotherErrors.observe(viewLifecycleOwner) {
                ViewUtils.showFadeAnimationBanner(itemFailureBanner.root)
            }

            viewModel.returnToRootFolder.observe(viewLifecycleOwner) {
                // The callback is removed first. Otherwise the activity's back press would come
                // straight back to viewModel.onBackPressed instead of leaving this screen.
                onBackPressedCallback?.remove()
                requireActivity().onBackPressed()
            }

            viewModel.openImportAction.observe(viewLifecycleOwner) {
                startActivity(ImportFolderActivity.newIntent(requireContext(), it.id))
            }

            // The toolbar is hidden only for a parent at the root folder. A parent in a subfolder
            // or a teacher anywhere sees it.
            FlowObserverImpl(viewLifecycleOwner, viewModel.isInRootFolder()) { isRoot ->
                flToolbar.visibleOrGone(!isRoot || userRole != PortfolioUserInfo.UserRole.PARENT)
            }

            // parentViewModel relays a portfolio opened from a push message. Only a non-null
            // folder id switches this screen to that folder.
            FlowObserverImpl(viewLifecycleOwner, parentViewModel.getOpenPortfolioFromPush()) { portfolioIds ->
                portfolioIds.folderId?.let {
                    viewModel.openFolderFromPush(portfolioIds.folderId)
                }
            }
        }
    }

    /**
     * Descending sorts turn the icon to 0 degrees, and last-edited ascending or any other value
     * turns it to -180. For example, NAME_DESCENDING shows the name label at 0 degrees.
     */
    private fun changeSortOrderView(sortType: SortType) {
        var rotation = -180f
        when (sortType) {
            SortType.NAME_DESCENDING -> {
                rotation = 0f
                viewBinding.tvSortingOrderText.setText(R.string.name)
            }
            SortType.LAST_EDITED_DESCENDING -> {
                rotation = 0f
                viewBinding.tvSortingOrderText.setText(R.string.last_edited)
            }
            SortType.LAST_EDITED_ASCENDING -> {
                viewBinding.tvSortingOrderText.setText(R.string.last_edited)
            }
            else -> viewBinding.tvSortingOrderText.setText(R.string.name)
        }
        // Starts from the icon's current rotation, so choosing the same order again animates
        // nothing and a change turns the icon over 300 ms.
        ObjectAnimator.ofFloat(
            viewBinding.ivSortingOrderIcon,
            View.ROTATION,
            viewBinding.ivSortingOrderIcon.rotation,
            rotation
        )
            .setDuration(300)
            .start()
    }

    /**
     * Called after initViewModel, so viewLifecycleOwner is already available when the callback is
     * tied to it.
     */
    private fun initOnBackPressed() {
        // Registered enabled, so back presses go to the view model while the view exists. Tying it to
        // viewLifecycleOwner removes it when the view is destroyed.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, true) {
            viewModel.onBackPressed()
        }
    }

    // Scrolls back to the top when a single item is inserted at the start while the list is near the top
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // For example, a new item at position 0 with the last fully visible row at 2 scrolls
            // to the top, but with row 5 visible the scroll position is kept.
            if (positionStart == 0 && itemCount == 1) {
                val layoutManager = viewBinding.rvItems.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                if (lastVisibleItemPosition <= 2) viewBinding.rvItems.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Both toolbars show the options button only when the folder dialog has at least one active
     * action, so it must follow every changeVisibleButtons call.
     */
    private fun checkOptionsVisibility() {
        val show = actionPortfolioFolderBottomSheetDialog.isActiveButtons()
        toolbarBinding.ivOption.visibleOrGone(show)
        viewBinding.layoutToolbar.ivSettings.visibleOrGone(show)
    }

    /**
     * Registered while the fragment is being built, which the Activity Result API requires to
     * happen before the fragment is started.
     */
    private val pupilFolderActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            val data = activityResult.data
            if ((activityResult.resultCode == Activity.RESULT_OK) && (data != null)) {
                // A result without the extra is passed on as 0.
                val result = data.getIntExtra("PUPIL_FOLDER_RESULT", 0)
                var parent = parentFragment
                while (parent != null) {
                    // Unlike returnToUserNavigation, this does not stop at the first match. Every
                    // PortfolioResult ancestor receives the result and the intent.
                    if (parent is PortfolioResult) {
                        parent.onResult(result, data)
                    }
                    parent = parent.parentFragment
                }
            }
        }
}
