/*
 * Bottom sheet of folder-wide portfolio actions whose buttons are shown or hidden by five LiveData
 * flags. Callers set the flags through changeVisibleButtons, and the observers attached in
 * onViewCreated turn them into visible or gone rows. isActiveButtons lets a caller check whether
 * any row would be offered before showing the sheet. A tap maps the view id to an
 * ActionPortfolioFolderFiles value, passes it to the callback given to newInstance and dismisses
 * the sheet.
 */
package com.renvirix.presentation.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.ActionPortfolioFolderFiles

class ActionPortfolioFolderAllItemsBottomSheetDialog: BaseBottomSheetDialog() {

    private var callback: ((ActionPortfolioFolderFiles) -> Unit)? = null

    @BindView(R.id.pf_approve_all)
    lateinit var approveAll: TextView

    @BindView(R.id.pf_share_folder)
    lateinit var shareFolder: TextView

    @BindView(R.id.pf_delete_all)
    lateinit var deleteAll: TextView

    @BindView(R.id.pf_download_all)
    lateinit var downloadAll: TextView

    @BindView(R.id.pf_delete)
    lateinit var deleteFolder: TextView

    @BindView(R.id.pf_edit)
    lateinit var editFolder: TextView

    /**
     * Flags live in LiveData, so values set before the view exists are held and delivered once the
     * observers below are attached and active.
     */
    private val isAllUploadsLiveData = MutableLiveData(false)
    private val isSharingAllowedLiveData = MutableLiveData(false)
    private val isDownloadAllAllowedLiveData = MutableLiveData(true)
    private val isFolderEmptyLiveData = MutableLiveData(false)
    private val isEditAllowedLiveData = MutableLiveData(false)

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_dialog_portfolio_items_action
    }

    @OnClick( R.id.pf_approve_all, R.id.pf_share_folder, R.id.pf_delete_all,
        R.id.pf_download_all, R.id.pf_delete, R.id.pf_edit)
    fun onClick(view: View) {
        val actionType = when (view.id) {
            R.id.pf_approve_all -> ActionPortfolioFolderFiles.APPROVE_ALL
            R.id.pf_share_folder -> ActionPortfolioFolderFiles.SHARE_FOLDER
            R.id.pf_delete_all -> ActionPortfolioFolderFiles.DELETE_ALL
            R.id.pf_download_all -> ActionPortfolioFolderFiles.DOWNLOAD_ALL
            R.id.pf_delete -> ActionPortfolioFolderFiles.DELETE
            R.id.pf_edit -> ActionPortfolioFolderFiles.EDIT
            else -> throw IllegalArgumentException("Unknown action type")
        }
        callback?.invoke(actionType)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAllUploadsLiveData.observe(this) { value ->
            if (value != null) {
                // Approve-all and delete-all share one flag, so they always appear or vanish
                // together.
                approveAll.visibleOrGone(value)
                deleteAll.visibleOrGone(value)
            }
        }
        isSharingAllowedLiveData.observe(this) { value ->
            if (value != null) {
                shareFolder.visibleOrGone(value)
            }
        }
        isDownloadAllAllowedLiveData.observe(this) { value ->
            if (value != null) {
                downloadAll.visibleOrGone(value)
            }
        }
        isEditAllowedLiveData.observe(this) { value ->
            if (value != null) {
                // Edit and folder delete share the edit flag, which changeVisibleButtons forces to
                // false whenever all-uploads is set.
                editFolder.visibleOrGone(value)
                deleteFolder.visibleOrGone(value)
            }
        }
        // An empty folder hides approve-all, delete-all, share and download-all regardless of
        // their own flags.
        isFolderEmptyLiveData.observe(this) { value ->
            if (value != null) {
                if (value) {
                    approveAll.gone()
                    deleteAll.gone()
                    shareFolder.gone()
                    downloadAll.gone()
                } else  {
                    if (isAllUploadsLiveData.value == true) {
                        approveAll.visible()
                        deleteAll.visible()
                    } else {
                        if (isDownloadAllAllowedLiveData.value == true) {
                            downloadAll.visible()
                        }
                        if (isSharingAllowedLiveData.value == true) {
                            shareFolder.visible()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each default reads the current flag value, so a caller can change one flag by name and keep
     * the rest. The fallbacks after ?: would apply only if a value were null, and these flags are
     * only ever given Boolean values.
     */
    fun changeVisibleButtons(
        isAllUploads: Boolean = isAllUploadsLiveData.value?: true,
        isSharingAllowed: Boolean = isSharingAllowedLiveData.value ?: true,
        isEditAllowed: Boolean = isEditAllowedLiveData.value ?: true,
        isDownloadAllAllowed: Boolean = isDownloadAllAllowedLiveData.value ?: true,
        isFolderEmpty: Boolean = isFolderEmptyLiveData.value ?: false) {
        isAllUploadsLiveData.value = isAllUploads
        isSharingAllowedLiveData.value = isSharingAllowed
        // All-uploads mode overrides edit and download-all. For example,
        // changeVisibleButtons(isAllUploads = true, isEditAllowed = true) stores both edit and
        // download-all as false, which hides the folder edit, delete and download rows.
        isEditAllowedLiveData.value = isEditAllowed && !isAllUploads
        isDownloadAllAllowedLiveData.value = isDownloadAllAllowed && !isAllUploads
        isFolderEmptyLiveData.value = isFolderEmpty
    }

    /**
     * True only when the folder is known to be non-empty and at least one flag is set. With the
     * initial values (not empty, download true, the rest false) it returns true because download
     * is allowed.
     */
    fun isActiveButtons(): Boolean {
        return isFolderEmptyLiveData.value == false
                && (isSharingAllowedLiveData.value == true
                || isDownloadAllAllowedLiveData.value == true
                || isEditAllowedLiveData.value == true
                || isAllUploadsLiveData.value == true)
    }

    companion object {
        const val TAG = "ActionFoxPortfolioBottomSheetDialog"

        fun newInstance(callback: (ActionPortfolioFolderFiles) -> Unit): ActionPortfolioFolderAllItemsBottomSheetDialog {
            val bottomSheetDialogFragment = ActionPortfolioFolderAllItemsBottomSheetDialog()
            bottomSheetDialogFragment.callback = callback
            return bottomSheetDialogFragment
        }
    }
}
