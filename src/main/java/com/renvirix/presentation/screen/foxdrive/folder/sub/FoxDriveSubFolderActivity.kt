/*
 * Shows the contents of one drive folder, opened from the folder id and name passed as intent
 * extras, and turns the states and events of FoxDriveSubFolderViewModel into views, dialogs and
 * launches of other screens. onCreate reads the extras, builds the toolbar and views, then asks
 * the view model to open the folder and subscribes to its LiveData. User input from the swipe
 * refresh, the FAB pop-up, list rows, the options menu and the sort row goes back to the view
 * model as calls. The item adapter is built only when an isParent value arrives. Results from the
 * editor and move screens come back through onActivityResult and lead to a refresh or a banner.
 */
package com.renvirix.presentation.screen.foxdrive.folder.sub

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.color
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.toMegabytesFormat
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.enums.SortType
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.presentation.adapter.foxdrive.FoxDriveItemsAdapter
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.dialog.ActionFoxDriveBottomSheetDialog
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.dialog.RenameFileBottomSheetDialog
import com.renvirix.presentation.dialog.SortFoxDriveBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.Action
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.WebFeature
import com.renvirix.presentation.screen.downloadfolder.DownloadCheckEmailActivity
import com.renvirix.presentation.screen.foxdrive.folder.edit.EditFolderFoxDriveActivity
import com.renvirix.presentation.screen.foxdrive.folder.import_.ImportFolderActivity
import com.renvirix.presentation.screen.foxdrive.folder.moveto.FoxDriveMoveToActivity
import com.renvirix.presentation.screen.foxdrive.folder.participants.FoxDriveFolderParticipantsActivity
import com.renvirix.presentation.screen.foxdrive.folder.share.ShareFolderLinkActivity
import com.renvirix.presentation.screen.foxdrive.link.LinkFoxDriveActivity
import com.renvirix.presentation.screen.foxdrive.note.NoteFoxDriveActivity
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanFragment
import com.renvirix.presentation.view.FoxDrivePopUpWindow
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.AttachmentActivity_
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.renvirix.ui.fragments.CommentBottomDialogFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.FileUtils
import com.renvirix.utils.NewFileUtils
import com.renvirix.utils.NewIntentUtils
import com.renvirix.utils.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class FoxDriveSubFolderActivity : BaseNewActivity<FoxDriveSubFolderViewModel>() {

    /**
     * Koin's viewModel delegate resolves the instance lazily on first access and ties it to this
     * activity's ViewModel store; the override below only exposes it to BaseNewActivity.
     */
    private val viewModelLazy by viewModel<FoxDriveSubFolderViewModel>()

    override val viewModel: FoxDriveSubFolderViewModel get() = viewModelLazy

    /**
     * Read from the intent extras in onCreate; either is null when its extra is absent. The id
     * goes to viewModel.openFolder, and the name only fills the toolbar title until the view model
     * sends one.
     */
    private var startingFolderId: String? = null
    private var startingFolderName: String? = null

    /**
     * Assigned only in initAdapter, which runs on each isParent value, so isParent must be
     * delivered before the first driveItems list; the driveItems observer reads this lateinit
     * field.
     */
    private lateinit var adapter: FoxDriveItemsAdapter

    @BindView(R.id.tb_toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.app_bar_banner)
    lateinit var appBarBanner: AppBarLayout

    @BindView(R.id.srl_refresh_items)
    lateinit var srlRefresh: SwipeRefreshLayout

    /**
     * Overlay made visible while disableUI is true and gone when it is false.
     */
    @BindView(R.id.fl_block_layout)
    lateinit var flBlock: FrameLayout

    /**
     * Faded in by ViewUtils.showFadeAnimationBanner when showFailureAnotherErrors fires.
     */
    @BindView(R.id.item_failure_banner)
    lateinit var itemFailureBanner: CardView

    /**
     * Faded in when showSuccessfulMovingFileBanner fires, after a move screen returns RESULT_OK.
     */
    @BindView(R.id.item_success_banner)
    lateinit var itemSuccessBanner: CardView

    /**
     * Filled from folderItemInfo with the label for the folder's access type.
     */
    @BindView(R.id.tv_folder_info)
    lateinit var tvFolderInfo: TextView

    /**
     * Icon for the access type; it is shown only when isParent is true.
     */
    @BindView(R.id.iv_access)
    lateinit var ivAccess: ImageView

    /**
     * Shown only when folderItemInfo reports the folder as shared.
     */
    @BindView(R.id.tv_folder_shared)
    lateinit var tvFolderShared: TextView

    @BindView(R.id.rv_items)
    lateinit var rvItems: RecyclerView

    /**
     * Views of the custom toolbar layout. They are looked up with findViewById in initToolbar
     * because they come from layout_custom_toolbar, not from the bound activity layout.
     */
    private lateinit var llToolbarLayout: RelativeLayout
    private lateinit var tvToolbarTitle: TextView
    private lateinit var tvToolbarSubtitle: TextView
    private lateinit var ivChevron: ImageView

    /**
     * Empty-folder hint. Its visibility comes from showPlaceholder, its text and arrow from
     * emptyState, and it fades along with the list when disableUI changes.
     */
    @BindView(R.id.cl_fox_drive_hint)
    lateinit var clHint: ConstraintLayout

    @BindView(R.id.view_blur)
    lateinit var viewBlur: View

    @BindView(R.id.fab_add_menu)
    lateinit var fabAddMenu: FloatingActionButton

    @BindView(R.id.iv_hint_icon)
    lateinit var ivHintIcon: ImageView

    @BindView(R.id.iv_hint_arrow)
    lateinit var ivHintArrow: ImageView

    @BindView(R.id.tv_hint_message)
    lateinit var tvHintMessage: TextView

    /**
     * Rotated to 0 or -180 degrees by the sortingOrder observer to show the direction.
     */
    @BindView(R.id.iv_sorting_order_icon)
    lateinit var ivSortingOrder: ImageView

    @BindView(R.id.tv_sorting_order_text)
    lateinit var tvSortingOrder: TextView

    @BindView(R.id.ll_sorting_order)
    lateinit var llSortingOrder: LinearLayout

    /**
     * Created in initViews and dismissed in onPause. The fabState and storageSize observers set
     * its rows and its storage text.
     */
    private var popUpWindow: FoxDrivePopUpWindow? = null

    @BindView(R.id.cl_root)
    lateinit var clRoot: ConstraintLayout

    /**
     * One action sheet instance is made with the activity and reused by both the item and the
     * folder menus; both observers skip showing it while it is already added.
     */
    private val dialogFragment = ActionFoxDriveBottomSheetDialog.newInstance()

    override fun getLayoutId(): Int = R.layout.activity_fox_drive_subfolder

    /**
     * Order matters here: the extras must be read before initToolbar shows the name and before
     * initViewModel opens the folder, and initViews must create popUpWindow before the observers
     * that configure it are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startingFolderId = intent.getStringExtra(EXTRA_STARTING_FOLDER_ID)
        startingFolderName = intent.getStringExtra(EXTRA_STARTING_FOLDER_NAME)

        initToolbar()
        initViews()
        initViewModel()
    }

    /**
     * Closes the add-menu pop-up so it does not stay open while the screen is in the background.
     */
    override fun onPause() {
        super.onPause()
        popUpWindow?.dismiss()
    }

    /**
     * An UpgradePlanFragment added by showContactAdminPopUp is removed first, with a fade. Back
     * reaches the view model only when no such fragment is present; in this activity, finishing
     * happens through returnToMainFolderAction.
     */
    override fun onBackPressed() {
        val upgradePlanFragment =
            supportFragmentManager.findFragmentByTag("UpgradePlanFragment")
        if (upgradePlanFragment != null) {
            supportFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .remove(upgradePlanFragment)
                .commit()
        } else {
            viewModel.onBackPressed()
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_left)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setCustomView(R.layout.layout_custom_toolbar)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        // The folder's name stands in the custom view, in place of the screen's title.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The arrow goes through onBackPressed, so it gets the same fragment-first handling as the
        // system back key.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // These ids exist only after setCustomView has inflated layout_custom_toolbar, so the
        // lookups must come after it.
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarSubtitle = findViewById(R.id.tv_toolbar_subtitle)
        ivChevron = findViewById(R.id.iv_chevron)
        llToolbarLayout = findViewById(R.id.rl_custom_toolbar_layout)
        // The folderInfo observer disables this layout when participants may not be seen, so taps
        // then reach nothing.
        llToolbarLayout.setOnClickListener { viewModel.onToolbarClicked() }

        // A missing name extra leaves the title blank until currentItem or folderInfo supplies a
        // name.
        tvToolbarTitle.text = startingFolderName.orEmpty()
    }

    private fun initViews() {
        // Logs a manual-refresh tracking event before refreshing; the spinner is then driven by
        // the showProgress observer.
        srlRefresh.setOnRefreshListener {
            trackingClient.trackEvent(TrackingEvent.Action.ManualRefreshFoxDrive)
            viewModel.refreshAfterCheckInternetStatus()
        }

        // The view model answers through showPopUpWindowAction, which shows the pop-up and marks
        // the FAB selected.
        fabAddMenu.setOnSingleClickListener {
            viewModel.onFabMenuClick()
        }

        // Only the file entry is handled here, by opening a file picker. Each other entry is
        // forwarded to the view model.
        popUpWindow = FoxDrivePopUpWindow(this)
        popUpWindow?.setListener(object : FoxDrivePopUpWindow.MenuListener {
            override fun onItemClick(item: FoxDrivePopUpWindow.MenuFoxDriveItem) {
                when (item) {
                    FoxDrivePopUpWindow.MenuFoxDriveItem.ITEM_FILE -> {
                        // The multi-select picker hands its list of chosen files to
                        // viewModel.onFilesUpload.
                        AddFileBottomSheetDialog.newInstance(
                            isWithMultiSelect = true
                        ) { files ->
                            viewModel.onFilesUpload(files)
                        }.show(
                            supportFragmentManager,
                            "AddFileBottomSheetDialog"
                        )
                    }
                    FoxDrivePopUpWindow.MenuFoxDriveItem.ITEM_NOTE -> {
                        viewModel.onAddNoteClicked()
                    }
                    FoxDrivePopUpWindow.MenuFoxDriveItem.ITEM_LINK -> {
                        viewModel.onAddLinkClicked()
                    }
                    FoxDrivePopUpWindow.MenuFoxDriveItem.ITEM_FOLDER -> {
                        viewModel.onAddFolderClicked()
                    }
                    FoxDrivePopUpWindow.MenuFoxDriveItem.ITEM_IMPORT_FOLDER -> {
                        viewModel.openImportClicked()
                    }
                    // NONE only clears the FAB's selected look that showPopUpWindowAction had set.
                    FoxDrivePopUpWindow.MenuFoxDriveItem.NONE -> {
                        fabAddMenu.isSelected = false
                    }
                }
            }
        })
    }

    /**
     * Each call builds a new adapter for the given flag and replaces the current one. Edit, rename
     * and delete from a row reach the view model as Action values through onItemActionSelected,
     * the same path the action sheet uses.
     */
    private fun initAdapter(isParent: Boolean) {
        adapter = FoxDriveItemsAdapter(
            object : FoxDriveItemsAdapter.Listener {
                override fun onItemClicked(item: FoxDriveItem) {
                    viewModel.onItemClicked(item)
                }

                override fun onMoreActionsClicked(item: FoxDriveItem) {
                    viewModel.onMoreItemActionsClicked(item)
                }

                override fun onSaveItemClicked(item: FoxDriveItem) {
                    // Permission state is checked at click time and passed along; when the view
                    // model asks for permissions, the request comes back through
                    // requestPermissionsAction.
                    viewModel.onSaveItemClicked(item, isPermissionsGranted())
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

            },
            isParent
        )

        rvItems.setLayoutManager(LinearLayoutManager(this))
        // initAdapter can run again on every isParent value; without this count check, each run
        // would add one more divider decoration.
        if (rvItems.itemDecorationCount == 0) rvItems.addItemDecoration(
            ExtendedDividerItemDecoration(
                color(R.color.colorBasicMidBluishGrey),
                2f
            )
        )
        rvItems.setAdapter(adapter)
    }

    /**
     * openFolder is called before the observers are registered. LiveData hands its latest value to
     * an observer once the lifecycle is started, so values set during openFolder still reach them.
     */
    private fun initViewModel() {
        viewModel.openFolder(startingFolderId)

        // With unlimited storage, only the used amount is shown. Otherwise the used and maximum
        // amounts both go into fox_drive_storage_text, each formatted with toMegabytesFormat.
        // initPopUp runs before setText.
        viewModel.storageSize.observe(this) { storageSize ->
            if (storageSize == null) return@observe
            val text: String = if (storageSize.isUnlimited) {
                getString(
                    R.string.storage_used,
                    storageSize.used.toMegabytesFormat()
                )
            } else {
                getString(
                    R.string.fox_drive_storage_text,
                    storageSize.used.toMegabytesFormat(),
                    storageSize.max.toMegabytesFormat()
                )
            }

            popUpWindow?.initPopUp()
            popUpWindow?.setText(text)
        }

        // invalidateOptionsMenu rebuilds the menu, so onCreateOptionsMenu reads isMoreVisible
        // again for the new folder.
        viewModel.currentItem.observe(this) { folderItem ->
            if (folderItem == null) return@observe
            tvToolbarTitle.text = folderItem.name
            invalidateOptionsMenu()
        }

        // With openDetails set, the file is copied to a temp folder and opened in the attachment
        // viewer as a one-element list at position 0. Otherwise it is saved to shared storage and
        // a toast reports the outcome.
        viewModel.fileDownloadedAction.observe(this) { fileDownloadedInfo ->
            if (fileDownloadedInfo == null) return@observe

            if (fileDownloadedInfo.openDetails) {
                val tempFilePath = FileUtils.copyFileToTempFolder(
                    this,
                    fileDownloadedInfo.path,
                    fileDownloadedInfo.name
                )
                // If the copy gives a null or empty path, no viewer is opened and nothing is
                // shown.
                if (!tempFilePath.isNullOrEmpty()) {
                    AttachmentActivity_.intent(this)
                        .attachmentList(
                            arrayListOf(
                                AttachmentFile(
                                    tempFilePath,
                                    0,
                                    fileDownloadedInfo.name
                                )
                            )
                        )
                        .currentPosition(0)
                        .start()
                }
            } else {
                // From Android Q on, NewFileUtils saves the file, and FileUtils does so below Q;
                // isPermissionsGranted makes the same version split.
                val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NewFileUtils.saveFile(
                        this,
                        fileDownloadedInfo.path,
                        fileDownloadedInfo.name
                    )
                } else {
                    FileUtils.saveFile(
                        this,
                        fileDownloadedInfo.path,
                        fileDownloadedInfo.name
                    )
                }
                if (!result) {
                    Toast.makeText(
                        this,
                        getString(R.string.attachment_save_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // mediaDir is used only in the success message. Example: saving report.pdf on
                    // Q or later shows the success text, then "Pictures/report.pdf" on a new line.
                    val mediaDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Environment.DIRECTORY_PICTURES
                    } else {
                        "SchoolFox"
                    }

                    val savedDirMessage =
                        "${getString(R.string.attachment_save_success)}\n$mediaDir/${fileDownloadedInfo.name}"

                    Toast.makeText(
                        this,
                        savedDirMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        viewModel.navigateToShareGenerateLink.observe(this) { item ->
            if (item == null) return@observe
            startActivity(
                ShareFolderLinkActivity.newIntent(
                    context = this,
                    id = item.id,
                    parentId = item.parentItemId,
                    pupilId = item.pupilId
                )
            )
        }

        // Opens the download screen for the whole folder, hence isFolder = true.
        viewModel.navigateToDownloadAll.observe(this) { item ->
            if (item == null) return@observe
            startActivity(
                DownloadCheckEmailActivity.newIntent(
                    context = this,
                    id = item.id,
                    name = item.name,
                    isFolder = true
                )
            )
        }

        // The message text depends on whether the item is a folder. Only onYes deletes, and cancel
        // leaves the item unchanged.
        viewModel.showDeleteConfirmationAction.observe(this) { item ->
            if (item == null) return@observe

            DialogUtils.createAndShowDialog(
                this,
                getString(R.string.delete),
                getString(
                    if (item.isFolder)
                        R.string.fox_drive_confirm_folder_delete
                    else
                        R.string.fox_drive_confirm_delete
                ),
                R.string.delete,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun onYes() {
                        viewModel.onDeleteItem(item)
                    }

                    override fun onNo() {
                    }
                }
            )
        }

        viewModel.showRenameDialogAction.observe(this) { item ->
            if (item == null) return@observe

            // The dialog starts with the name without its extension; the edited name goes to
            // onItemNameChange together with the item.
            RenameFileBottomSheetDialog.newInstance(
                item.nameWithoutExtension
            ) { newName ->
                viewModel.onItemNameChange(item, newName)
            }.show(supportFragmentManager, CommentBottomDialogFragment.TAG)
        }

        // For a row's menu, the save/download section and the actions section are always hidden.
        // The isAdded guard keeps the shared sheet instance from being shown while it is already
        // showing.
        viewModel.showMoreItemActionsAction.observe(this) { item ->
            if (item == null || dialogFragment.isAdded) return@observe
            // The callback is replaced on every show so that the chosen action applies to this
            // item, not to one from an earlier menu.
            dialogFragment.setCallback { action ->
                viewModel.onItemActionSelected(item, action)
            }
            dialogFragment.changeButtonsVisibility(
                isFolder = item.isFolder,
                isFile = item.isFile,
                isRealFile = item.isRealFile,
                allowShare = item.isSharingAllowed,
                isSaveDownloadSectionVisible = false,
                isVisibleSectionActions = false,
                shouldHideSection = item.isParent,
                folderItemAccess = item.accessType
            )

            dialogFragment.show(
                supportFragmentManager,
                "ActionFoxDriveBottomSheetDialog"
            )
        }

        // The pair holds the item and whether participants are visible. Sharing needs both flags:
        // for example, isSharingAllowed true with false participants hides both share and the
        // save/download section.
        viewModel.showMoreActionsAction.observe(this) { details ->
            if (details == null || dialogFragment.isAdded) return@observe
            val item = details.first
            val isParticipantsVisible = details.second
            dialogFragment.setCallback { action ->
                viewModel.onItemActionSelected(item, action)
            }
            dialogFragment.changeButtonsVisibility(
                isFolder = item.isFolder,
                isFile = item.isFile,
                isRealFile = item.isRealFile,
                allowShare = item.isSharingAllowed && isParticipantsVisible,
                isSaveDownloadSectionVisible = isParticipantsVisible,
                isVisibleSectionActions = false,
                shouldHideSection = item.isParent,
                folderItemAccess = item.accessType
            )
            dialogFragment.show(
                supportFragmentManager,
                "ActionFoxDriveBottomSheetDialog"
            )
        }

        viewModel.requestPermissionsAction.observe(this) { code ->
            if (code == null) return@observe
            // The view model supplies the request code; the answer comes back in
            // onRequestPermissionsResult, which forwards it to the view model.
            ActivityCompat.requestPermissions(
                this,
                FoxDriveSubFolderViewModel.REQUIRED_PERMISSIONS,
                code
            )
        }

        viewModel.featureOnlyForWebAction.observe(this) { feature ->
            if (feature == null) return@observe
            // EDIT_FOLDER maps to the edit page, and any other feature value maps to the create
            // page.
            val featureArg = if (feature == WebFeature.EDIT_FOLDER) FeatureOnlyForWebActivity.EDIT_FOLDER else FeatureOnlyForWebActivity.CREATE_FOLDER
            FeatureOnlyForWebActivity_.intent(this)
                .feature(featureArg)
                .start()
        }

        viewModel.driveItems.observe(this) { items ->
            if (items == null) return@observe
            // Goes to the adapter that initAdapter last built for the current isParent value.
            adapter.submitList(items)
        }

        viewModel.showProgress.observe(this) { progress ->
            if (progress == null) return@observe
            srlRefresh.isRefreshing = progress
        }

        // The overlay blocks touches while the toolbar texts, chevron, list and hint fade to half
        // opacity over 300 ms, and they fade back to full when the flag turns false. Each fade
        // starts from the view's current alpha, so a change during a running fade continues from
        // where it is.
        viewModel.disableUI.observe(this) {
            it ?: return@observe
            flBlock.visibility = if (it) View.VISIBLE else View.GONE
            val endAlpha = if (it) 0.5f else 1.0f
            val animatedSet = AnimatorSet()
            animatedSet.playTogether(
                ObjectAnimator.ofFloat(
                    tvToolbarSubtitle,
                    View.ALPHA,
                    tvToolbarSubtitle.alpha,
                    endAlpha
                ),
                ObjectAnimator.ofFloat(ivChevron, View.ALPHA, ivChevron.alpha, endAlpha),
                ObjectAnimator.ofFloat(tvToolbarTitle, View.ALPHA, tvToolbarTitle.alpha, endAlpha),
                ObjectAnimator.ofFloat(rvItems, View.ALPHA, rvItems.alpha, endAlpha),
                ObjectAnimator.ofFloat(clHint, View.ALPHA, clHint.alpha, endAlpha)
            )
            animatedSet.duration = 300
            animatedSet.start()
        }

        viewModel.showPlaceholder.observe(this) {
            it ?: return@observe
            clHint.visibility = if (it) View.VISIBLE else View.GONE
        }

        // TEACHER_FAB shows the folder and import rows. TEACHER_SUBMISSION also hides the file,
        // note and link rows, and PARENT_FAB hides the folder and import rows. Any other state
        // returns false, which hides the FAB.
        viewModel.fabState.observe(this) {
            it ?: return@observe
            val fabStatus = when (it) {
                FoxDriveSubFolderViewModel.FabState.TEACHER_FAB -> {
                    popUpWindow?.initPopUp()
                    popUpWindow?.rlOptionFolder?.visible()
                    popUpWindow?.vImportFolderDeliver?.visible()
                    popUpWindow?.rlOptionImportFolder?.visible()
                    true
                }
                FoxDriveSubFolderViewModel.FabState.TEACHER_SUBMISSION_FAB -> {
                    popUpWindow?.initPopUp()
                    popUpWindow?.rlOptionFile?.gone()
                    popUpWindow?.rlOptionNote?.gone()
                    popUpWindow?.rlOptionLink?.gone()
                    popUpWindow?.rlOptionFolder?.visible()
                    popUpWindow?.vImportFolderDeliver?.visible()
                    popUpWindow?.rlOptionImportFolder?.visible()
                    true
                }
                FoxDriveSubFolderViewModel.FabState.PARENT_FAB -> {
                    popUpWindow?.initPopUp()
                    popUpWindow?.rlOptionFolder?.gone()
                    popUpWindow?.vImportFolderDeliver?.gone()
                    popUpWindow?.rlOptionImportFolder?.gone()
                    true
                }
                else -> false
            }
            fabAddMenu.visibleOrGone(fabStatus)
        }

        viewModel.folderItemInfo.observe(this) {
            if (it == null) return@observe
            // Maps access to an icon and a label. For example, READ gives the open-book icon with
            // the read string, and SUBMISSION gives the upload icon with the submit string.
            val pair = when (it.access) {
                FoxDriveSubFolderViewModel.FolderAccess.READ -> {
                    Pair(
                        R.drawable.ic_book_open,
                        R.string.read
                    )
                }
                FoxDriveSubFolderViewModel.FolderAccess.READ_EDIT -> {
                    Pair(
                        R.drawable.ic_share_new,
                        R.string.read_edit
                    )
                }
                FoxDriveSubFolderViewModel.FolderAccess.SUBMISSION -> {
                    Pair(
                        R.drawable.ic_upload_new,
                        R.string.submit
                    )
                }
            }

            ivAccess.setImageResource(pair.first)
            tvFolderInfo.text = getString(pair.second)
            tvFolderShared.visibleOrGone(it.isShared)
        }

        // Beyond toggling the access icon, every value rebuilds the adapter, so the list is
        // re-created for the new mode.
        viewModel.isParent.observe(this) {
            if (it == null) return@observe
            ivAccess.visibleOrGone(it)
            initAdapter(it)
        }

        // The hint arrow is hidden for PARENT_READ, TEACHER_SUBMISSION and TEACHER_READ and shown
        // for the two read-edit states. The StringsHelper calls fill in employeesType or
        // participantsType, with null for the other argument.
        viewModel.emptyState.observe(this) {
            if (it == null) return@observe
            var shouldHideArrow = false
            val message: String = when (it.state) {
                FoxDriveSubFolderViewModel.EmptyState.PARENT_READ -> {
                    shouldHideArrow = true
                    StringsHelper.getString(
                        this,
                        R.string.fox_drive_folder_empty_state_parent_read_teachers,
                        it.employeesType,
                        null
                    )
                }
                FoxDriveSubFolderViewModel.EmptyState.PARENT_READ_EDIT -> {
                    getString(R.string.fox_drive_folder_empty_state_parent_read_edit)
                }
                FoxDriveSubFolderViewModel.EmptyState.TEACHER_SUBMISSION -> {
                    shouldHideArrow = true
                    StringsHelper.getString(
                        this,
                        R.string.fox_drive_folder_empty_state_teacher_submission_parents,
                        null,
                        it.participantsType
                    )
                }
                FoxDriveSubFolderViewModel.EmptyState.TEACHER_READ -> {
                    shouldHideArrow = true
                    getString(R.string.fox_drive_folder_empty_state_teacher_read)
                }
                FoxDriveSubFolderViewModel.EmptyState.TEACHER_READ_EDIT -> {
                    getString(R.string.fox_drive_folder_empty_state_teacher_read_edit)
                }
            }

            ivHintIcon.setImageResource(R.drawable.ic_fox_drive_files_empty)
            ivHintArrow.visibility = if (shouldHideArrow) View.GONE else View.VISIBLE
            tvHintMessage.text = message
        }

        // One flag drives the chevron, the participants-count subtitle and whether the toolbar
        // title area accepts taps; the title is also set from this folder info.
        viewModel.folderInfo.observe(this) {
            if (it == null) return@observe

            ivChevron.visibility =
                if (it.enabledSeeParticipants) View.VISIBLE else View.GONE
            tvToolbarSubtitle.visibility =
                if (it.enabledSeeParticipants) View.VISIBLE else View.GONE
            llToolbarLayout.isEnabled = it.enabledSeeParticipants
            tvToolbarTitle.text = it.name
            tvToolbarSubtitle.text =
                getString(R.string.participants_count, it.numberOfParticipants)
        }

        // Descending types leave the angle at 0, and ascending types turn it to -180. For example,
        // going from NAME_DESCENDING to NAME_ASCENDING rotates the icon from 0 to -180 over 300
        // ms, starting from its current rotation.
        viewModel.sortingOrder.observe(this) {
            if (it == null) return@observe
            var angle = 0f

            when (it) {
                SortType.NAME_DESCENDING -> {
                    tvSortingOrder.setText(R.string.name)
                }
                SortType.NAME_ASCENDING -> {
                    tvSortingOrder.setText(R.string.name)
                    angle = -180f
                }
                SortType.LAST_EDITED_ASCENDING -> {
                    tvSortingOrder.setText(R.string.last_edited)
                    angle = -180f
                }
                SortType.LAST_EDITED_DESCENDING -> {
                    tvSortingOrder.setText(R.string.last_edited)
                }
            }
            ObjectAnimator.ofFloat(
                ivSortingOrder,
                View.ROTATION,
                ivSortingOrder.rotation,
                angle
            ).setDuration(300).start()
        }

        viewModel.returnToMainFolderAction.observe(this) {
            if (it == null) return@observe
            finish()
        }

        // Started for a result; coming back with RESULT_OK triggers a refresh in onActivityResult.
        viewModel.editFolderAction.observe(this) {
            if (it == null) return@observe

            val intent = EditFolderFoxDriveActivity.newIntent(
                this,
                it.id,
                it.parentId
            )
            startActivityForResult(intent, REQUEST_CODE_EDIT_FOLDER_ID)
        }

        viewModel.editLinkAction.observe(this) {
            if (it == null) return@observe

            // Both adding and editing use this screen, chosen by isEdit. A save comes back under
            // REQUEST_CODE_LINK_ID and triggers a refresh.
            val intent =
                LinkFoxDriveActivity.newIntent(
                    this,
                    it.id,
                    it.parentId,
                    it.isEdit,
                    it.schoolId
                )
            startActivityForResult(intent, REQUEST_CODE_LINK_ID)
        }

        viewModel.editNoteAction.observe(this) {
            if (it == null) return@observe

            val intent = NoteFoxDriveActivity.newIntent(
                this,
                it.id,
                it.parentId,
                it.isEdit,
                it.schoolId
            )
            startActivityForResult(intent, REQUEST_CODE_NOTE_ID)
        }

        viewModel.moveItemToAnotherFolderAction.observe(this) {
            // The move screen reads its source folder, file id and file name from these string
            // extras. Its result selects the success or the failure banner in onActivityResult.
            val intent = Intent(this, FoxDriveMoveToActivity::class.java)
            intent.putExtra("SOURCE_FOLDER_ID", it.parentItemId)
            intent.putExtra("FILE_ID", it.id)
            intent.putExtra("FILE_NAME", it.name)
            startActivityForResult(intent, REQUEST_CODE_MOVE_TO)
        }

        viewModel.openFolderParticipantsAction.observe(this) { parentItem ->
            if (parentItem == null) return@observe
            val intent = FoxDriveFolderParticipantsActivity.newIntent(
                this,
                parentItem
            )
            startActivity(intent)
        }

        viewModel.showUploadFilesErrorAction.observe(this) {
            if (it == null) return@observe
            // The fold puts each name after a line break. For example, ["a.pdf", "b.png"] becomes
            // "\na.pdf\nb.png", which is then placed into fox_drive_file_already_exists.
            DialogUtils.createAndShowDialog(
                this@FoxDriveSubFolderActivity,
                getString(
                    R.string.fox_drive_file_already_exists,
                    it.fold("") { prevValue: String, newValue: String ->
                        "$prevValue\n$newValue"
                    }
                ),
                getString(R.string.error)
            )
        }

        // The pop-up is anchored to the FAB. The selected look set here is cleared again by the
        // NONE entry.
        viewModel.showPopUpWindowAction.observe(this) {
            popUpWindow?.showPopUpWindow(fabAddMenu)
            fabAddMenu.isSelected = true
        }

        // Only the more-infos button reaches the view model, and OK simply closes the dialog.
        viewModel.showUpsellingPopUp.observe(this) {
            DialogsUtils.showDialogNoCaps(
                context = this,
                title = "",
                message = getString(R.string.reached_storage_limit),
                messageAction = R.string.more_infos,
                cancelAction = R.string.ok,
                dialogButtonClickListener = object : DialogsUtils.YesNoButtonListener {
                    override fun onYesClicked() {
                        viewModel.onMoreInfosClicked()
                    }

                    override fun onNoClicked() {
                    }
                }
            )
        }

        viewModel.showContactAdminPopUp.observe(this) {
            // The tag must match the lookup in onBackPressed, or back could not remove this
            // fragment.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.stay)
                .add(
                    R.id.fl_container,
                    UpgradePlanFragment.newInstance(),
                    "UpgradePlanFragment"
                )
                .commit()
        }

        // Admins get the price-calculator address and other users the upgrade-plan address, both
        // formatted with schoolId. A Custom Tab is used when a package for it is found; otherwise,
        // or when launching it throws ActivityNotFoundException, the page opens with openBrowser.
        viewModel.openWebPriceCalculator.observe(this) { data ->
            val (schoolId, isAdmin) = data ?: return@observe
            val webAddress = getString(
                if (isAdmin) R.string.url_price_calculator else R.string.url_upgrade_plan,
                schoolId
            )
            val packageName = CustomTabsHelper.getPackageNameToUse(this)

            if (packageName == null) {
                openBrowser(webAddress)
            } else {
                val customTabsIntent =
                    NewIntentUtils.getCustomTabIntent(packageName, this)
                try {
                    customTabsIntent.launchUrl(this, Uri.parse(webAddress))
                } catch (e: ActivityNotFoundException) {
                    openBrowser(webAddress)
                }
            }
        }

        viewModel.showSuccessfulMovingFileBanner.observe(this) {
            ViewUtils.showFadeAnimationBanner(itemSuccessBanner)
        }

        // Rebuilds the menu so onCreateOptionsMenu reads the new visibility.
        viewModel.isMoreVisible.observe(this) {
            invalidateOptionsMenu()
        }

        viewModel.showFailureAnotherErrors.observe(this) {
            ViewUtils.showFadeAnimationBanner(itemFailureBanner)
        }

        viewModel.openImportAction.observe(this) {
            val intent = ImportFolderActivity.newIntent(context = this, folderId = it?.id)
            startActivity(intent)
        }
    }

    /**
     * onResume also follows onCreate, so the first display calls both openFolder and onRefresh.
     * Every later return to this screen refreshes the list as well.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The move screen reports a failed move with RESULT_FIRST_USER
        if (resultCode == Activity.RESULT_FIRST_USER && requestCode == REQUEST_CODE_MOVE_TO) {
            viewModel.showFailureMovingFileToFolderBanner()
        }

        // Non-OK results stop here. That is why the move failure (RESULT_FIRST_USER) has to be
        // handled above, before this return. The link and note screens answer a save with their
        // request code.
        if (resultCode != Activity.RESULT_OK && resultCode != requestCode) return

        // For example, the note screen returning 103 passes the check above and leads to a
        // refresh, and the move screen returning RESULT_OK shows the success banner.
        when (requestCode) {
            REQUEST_CODE_EDIT_FOLDER_ID,
            REQUEST_CODE_LINK_ID,
            REQUEST_CODE_NOTE_ID -> viewModel.refreshAfterCheckInternetStatus()
            REQUEST_CODE_MOVE_TO -> viewModel.showSuccessfulMovingFileToFolderBanner()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results to the view model, which asked for them through
        // requestPermissionsAction.
        viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The more item's visibility is read from the current value of isMoreVisible, and a missing
     * value counts as hidden. The isMoreVisible and currentItem observers call
     * invalidateOptionsMenu so that this runs again.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            menuInflater.inflate(R.menu.menu_refresh, it)
        }

        val isMoreVisible = viewModel.isMoreVisible.value ?: false
        menu?.findItem(R.id.action_more)?.isVisible = isMoreVisible
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_more -> {
                // Opening the folder's action sheet also starts a refresh.
                viewModel.onMoreActionsClicked()
                viewModel.refreshAfterCheckInternetStatus()
                return true
            }
            R.id.action_refresh -> {
                viewModel.refreshAfterCheckInternetStatus()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * From Q on, this returns true without checking anything. Below Q, the return inside the
     * inline forEach leaves the whole function, so the first permission not granted yields false.
     */
    private fun isPermissionsGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true
        }

        FoxDriveSubFolderViewModel.REQUIRED_PERMISSIONS
            .forEach {
                if (ContextCompat.checkSelfPermission(this, it)
                    != PackageManager.PERMISSION_GRANTED
                )
                    return false
            }
        return true
    }

    @OnClick(R.id.ll_sorting_order)
    fun onSortingOrderClick() {
        // The chosen sort type goes to the view model, and the sortingOrder observer then updates
        // the label and the icon.
        SortFoxDriveBottomSheetDialog.newInstance { sortType ->
            viewModel.onSortingOrderChange(sortType)
        }.show(
            supportFragmentManager,
            "FoxDriveSortByBottomSheetDialog"
        )
    }

    companion object {
        /**
         * Keys under which callers pass the starting folder's id and name; onCreate reads them.
         */
        const val EXTRA_STARTING_FOLDER_ID = "EXTRA_STARTING_FOLDER_ID"
        const val EXTRA_STARTING_FOLDER_NAME = "EXTRA_STARTING_FOLDER_NAME"

        /**
         * Each screen started for a result needs its own code, because onActivityResult dispatches
         * on these values and also accepts a result code equal to one of them as success.
         */
        private const val REQUEST_CODE_EDIT_FOLDER_ID = 101
        private const val REQUEST_CODE_LINK_ID = 102
        private const val REQUEST_CODE_NOTE_ID = 103
        private const val REQUEST_CODE_MOVE_TO = 104
    }
}
