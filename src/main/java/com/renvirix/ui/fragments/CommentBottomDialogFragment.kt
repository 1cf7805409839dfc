package com.renvirix.ui.fragments

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The bottom sheet for a comment. The drive screens show their bottom sheets (the rename sheet)
 * under its [TAG], so only one such sheet is found in the fragment manager at a time.
 */
class CommentBottomDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "CommentBottomDialogFragment"
    }
}
