/*
 * Bottom sheet offering approve and delete for a single portfolio file. The factory stores the
 * caller's lambda, and a tap on either button maps the view id to an ActionPortfolioFile value,
 * hands it to that lambda and closes the sheet.
 */
package com.renvirix.presentation.dialog

import android.view.View
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.renvirix.presentation.model.foxdrive.ActionPortfolioFile
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ActionPortfolioEditItemTeacherBottomSheetDialog: BaseBottomSheetDialog() {

    /**
     * Set only by newInstance; if it is null, a tap just dismisses the sheet without reporting the
     * action.
     */
    private var callback: ((ActionPortfolioFile) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_dialog_portfolio_item_action
    }

    @OnClick( R.id.pf_delete, R.id.pf_approve)
    fun onClick(view: View) {
        val actionType = when (view.id) {
            R.id.pf_approve -> ActionPortfolioFile.APPROVE
            R.id.pf_delete -> ActionPortfolioFile.DELETE
            else -> throw IllegalArgumentException("Unknown action type")
        }
        callback?.invoke(actionType)
        dismiss()
    }

    companion object {
        const val TAG = "ActionPortfolioEditItemTeacherBottomSheetDialog"

        fun newInstance(callback: (ActionPortfolioFile) -> Unit): BottomSheetDialogFragment {
            val bottomSheetDialogFragment = ActionPortfolioEditItemTeacherBottomSheetDialog()
            bottomSheetDialogFragment.callback = callback
            return bottomSheetDialogFragment
        }
    }
}
