package com.renvirix.presentation.base.viewmodel

import androidx.annotation.StringRes
import com.renvirix.R
import com.renvirix.utils.DialogsUtils

/**
 * What a view model asks its screen to show in a dialog: the message, whether a tap outside
 * closes it, an optional title, the label of the confirming button and an optional
 * listener for the dialog's single (neutral) button.
 *
 * The base screens show it with [DialogsUtils.showDialogNeutralButton].
 */
data class DialogInfo(
    @StringRes val messageResId: Int,
    val isCancelable: Boolean = true,
    @StringRes val title: Int? = null,
    @StringRes val positiveButtonResId: Int = R.string.ok,
    val neutralButtonListener: DialogsUtils.NeutralButtonListener? = null
) {
    /** The listener of the dialog's button, as the screens read it. */
    val listener: DialogsUtils.NeutralButtonListener?
        get() = neutralButtonListener
}
