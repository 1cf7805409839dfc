package com.renvirix.presentation.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.Action
import com.renvirix.presentation.model.foxdrive.FoxDriveItem

/**
 * Action sheet of a drive entry: share, download all, rename, edit, move and delete. One instance
 * is reused by its host: setCallback and changeButtonsVisibility are called before each show, and
 * the rows are shown or hidden when the view is created.
 */
class ActionFoxDriveBottomSheetDialog : BaseBottomSheetDialog() {

    @BindView(R.id.tv_share)
    lateinit var tvShare: TextView
    @BindView(R.id.tv_download_all)
    lateinit var tvDownloadAll: TextView
    @BindView(R.id.tv_rename)
    lateinit var tvRename: TextView
    @BindView(R.id.tv_edit)
    lateinit var tvEdit: TextView
    @BindView(R.id.tv_move_to)
    lateinit var tvMoveTo: TextView
    @BindView(R.id.tv_delete)
    lateinit var tvDelete: TextView
    @BindView(R.id.view_share_divider)
    lateinit var viewShareDivider: View
    @BindView(R.id.view_rename_divider)
    lateinit var viewRenameDivider: View
    @BindView(R.id.view_edit_divider)
    lateinit var viewEditDivider: View
    @BindView(R.id.view_move_to_divider)
    lateinit var viewMoveToDivider: View

    private var callback: ((Action) -> Unit)? = null

    private var isFolder = false
    private var isFile = false
    private var isRealFile = false
    private var allowShare = false
    private var isSaveDownloadSectionVisible = false
    private var isVisibleSectionActions = false
    private var shouldHideSection = false
    private var folderItemAccess: FoxDriveItem.AccessType? = null

    override fun getLayoutId(): Int = R.layout.bottom_sheet_dialog_fox_drive_folder_action

    fun setCallback(callback: (Action) -> Unit) {
        this.callback = callback
    }

    /**
     * Stores which rows the next show offers. Sharing follows allowShare; download all is offered
     * for folders, and for files only when the save/download section is visible. Rename, move and
     * delete need full access to the item and a section that is not hidden (isVisibleSectionActions
     * forces them on); edit is offered for folders, notes and links, never for uploaded files.
     */
    fun changeButtonsVisibility(
        isFolder: Boolean,
        isFile: Boolean,
        isRealFile: Boolean,
        allowShare: Boolean,
        isSaveDownloadSectionVisible: Boolean,
        isVisibleSectionActions: Boolean,
        shouldHideSection: Boolean,
        folderItemAccess: FoxDriveItem.AccessType?
    ) {
        this.isFolder = isFolder
        this.isFile = isFile
        this.isRealFile = isRealFile
        this.allowShare = allowShare
        this.isSaveDownloadSectionVisible = isSaveDownloadSectionVisible
        this.isVisibleSectionActions = isVisibleSectionActions
        this.shouldHideSection = shouldHideSection
        this.folderItemAccess = folderItemAccess
        if (view != null) applyVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyVisibility()
    }

    private fun applyVisibility() {
        val canChange = isVisibleSectionActions ||
                (!shouldHideSection && folderItemAccess == FoxDriveItem.AccessType.FULL)
        val showDownloadAll = isFolder || (isSaveDownloadSectionVisible && isFile && isRealFile)
        val showEdit = canChange && (isFolder || (isFile && !isRealFile))
        tvShare.visibleIf(allowShare)
        viewShareDivider.visibleIf(allowShare && (showDownloadAll || canChange))
        tvDownloadAll.visibleIf(showDownloadAll)
        tvRename.visibleIf(canChange)
        viewRenameDivider.visibleIf(canChange)
        tvEdit.visibleIf(showEdit)
        viewEditDivider.visibleIf(showEdit)
        tvMoveTo.visibleIf(canChange)
        viewMoveToDivider.visibleIf(canChange)
        tvDelete.visibleIf(canChange)
    }

    private fun View.visibleIf(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.tv_share, R.id.tv_download_all, R.id.tv_rename, R.id.tv_edit, R.id.tv_move_to, R.id.tv_delete)
    fun onClick(view: View) {
        val action = when (view.id) {
            R.id.tv_share -> Action.SHARE
            R.id.tv_download_all -> Action.DOWNLOAD_ALL
            R.id.tv_rename -> Action.RENAME
            R.id.tv_edit -> Action.EDIT
            R.id.tv_move_to -> Action.MOVE_TO
            R.id.tv_delete -> Action.DELETE
            else -> throw IllegalArgumentException("Unknown action")
        }
        callback?.invoke(action)
        dismiss()
    }

    companion object {
        const val TAG = "ActionFoxDriveBottomSheetDialog"

        fun newInstance(): ActionFoxDriveBottomSheetDialog = ActionFoxDriveBottomSheetDialog()
    }
}
