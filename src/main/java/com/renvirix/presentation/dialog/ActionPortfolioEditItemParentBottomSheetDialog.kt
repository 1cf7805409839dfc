package com.renvirix.presentation.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.ActionPortfolioFile
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Action sheet of a portfolio entry outside the all-uploads folder: share, edit, rename, move and
 * delete. Which rows show depends on the entry and on the viewer's role and access.
 */
class ActionPortfolioEditItemParentBottomSheetDialog : BaseBottomSheetDialog() {

    @BindView(R.id.tv_share)
    lateinit var tvShare: TextView

    @BindView(R.id.tv_edit)
    lateinit var tvEdit: TextView

    @BindView(R.id.tv_rename)
    lateinit var tvRename: TextView

    @BindView(R.id.tv_delete)
    lateinit var tvDelete: TextView

    @BindView(R.id.tv_move_to)
    lateinit var tvMoveTo: TextView

    @BindView(R.id.tv_download_all)
    lateinit var tvDownloadAll: TextView

    /** Plain fields set by newInstance, like the other sheets: a recreated sheet only dismisses. */
    private var callback: ((ActionPortfolioFile) -> Unit)? = null
    private var isFolder = false
    private var isRealFile = false
    private var isSharingAllowed = false
    private var isFullAccess = false
    private var role: PortfolioUserInfo.UserRole? = null

    override fun getLayoutId(): Int = R.layout.bottom_sheet_dialog_portfolio_item_parent_action

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parents change only entries they have full access to; teachers and admins change all.
        val canChange = isFullAccess || (role != null && role != PortfolioUserInfo.UserRole.PARENT)
        tvShare.visibility = if (isSharingAllowed) View.VISIBLE else View.GONE
        // Notes and links are edited; folders and uploaded files are renamed instead.
        tvEdit.visibility = if (canChange && !isFolder && !isRealFile) View.VISIBLE else View.GONE
        tvRename.visibility = if (canChange) View.VISIBLE else View.GONE
        tvMoveTo.visibility = if (canChange) View.VISIBLE else View.GONE
        tvDelete.visibility = if (canChange) View.VISIBLE else View.GONE
        // ActionPortfolioFile has no download action, so this row is never offered here.
        tvDownloadAll.visibility = View.GONE
    }

    @OnClick(R.id.tv_share, R.id.tv_edit, R.id.tv_rename, R.id.tv_delete, R.id.tv_move_to)
    fun onClick(view: View) {
        val actionType = when (view.id) {
            R.id.tv_share -> ActionPortfolioFile.SHARE
            R.id.tv_edit -> ActionPortfolioFile.EDIT
            R.id.tv_rename -> ActionPortfolioFile.RENAME
            R.id.tv_delete -> ActionPortfolioFile.DELETE
            R.id.tv_move_to -> ActionPortfolioFile.MOVE_TO
            else -> throw IllegalArgumentException("Unknown action type")
        }
        callback?.invoke(actionType)
        dismiss()
    }

    companion object {
        const val TAG = "ActionPortfolioEditItemParentBottomSheetDialog"

        fun newInstance(
            isFolder: Boolean,
            isRealFile: Boolean,
            isSharingAllowed: Boolean,
            isFullAccess: Boolean,
            role: PortfolioUserInfo.UserRole?,
            callback: (ActionPortfolioFile) -> Unit
        ): BottomSheetDialogFragment {
            return ActionPortfolioEditItemParentBottomSheetDialog().apply {
                this.isFolder = isFolder
                this.isRealFile = isRealFile
                this.isSharingAllowed = isSharingAllowed
                this.isFullAccess = isFullAccess
                this.role = role
                this.callback = callback
            }
        }
    }
}
