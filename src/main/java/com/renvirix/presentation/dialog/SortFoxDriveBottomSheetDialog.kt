/*
 * Lets the user pick one of four drive sort orders from a bottom sheet. newInstance puts the
 * caller's lambda in a field. A click on any of the four rows bound by OnClick maps the row's id
 * to a SortType, passes it to that lambda and closes the sheet. A sheet built without newInstance
 * has no lambda and only closes.
 */
package com.renvirix.presentation.dialog

import android.view.View
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.data.enums.SortType
import com.renvirix.presentation.base.dialog.BaseBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet offering the four sort orders of a drive or portfolio list. The choice only goes to
 * callback; the host stores it and updates its label.
 */
class SortFoxDriveBottomSheetDialog : BaseBottomSheetDialog() {

    private var callback: ((SortType) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.bottom_sheet_dialog_sort_fox_drive

    @OnClick(
        R.id.vg_name_ascending, R.id.vg_name_descending,
        R.id.vg_last_edited_ascending, R.id.vg_last_edited_descending
    )
    fun onSortClick(view: View) {
        // An id outside the four bound rows throws, so a row added to OnClick needs a branch here
        // too.
        val sortType = when (view.id) {
            R.id.vg_name_ascending -> SortType.NAME_ASCENDING
            R.id.vg_name_descending -> SortType.NAME_DESCENDING
            R.id.vg_last_edited_ascending -> SortType.LAST_EDITED_ASCENDING
            R.id.vg_last_edited_descending -> SortType.LAST_EDITED_DESCENDING
            else -> throw IllegalArgumentException("Unknown sort type")
        }
        callback?.invoke(sortType)
        dismiss()
    }

    companion object {
        const val TAG = "SortFoxDriveBottomSheetDialog"

        fun newInstance(callback: (SortType) -> Unit): BottomSheetDialogFragment {
            return SortFoxDriveBottomSheetDialog().apply { this.callback = callback }
        }
    }
}
