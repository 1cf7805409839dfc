package com.renvirix.presentation.base.activity

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.utils.DialogsUtils

/**
 * Shows, for [activity], the outputs every [BaseViewModel] has: its error dialogs, its "no
 * internet connection" notice, hiding the keyboard, and closing the screen on the pop action
 * (with RESULT_OK when it reports success).
 */
internal fun observeBaseViewModelActions(activity: AppCompatActivity, viewModel: BaseViewModel) {
    viewModel.showErrorAction.observe(activity) { dialogInfo ->
        dialogInfo ?: return@observe
        DialogsUtils.showDialogNeutralButton(
            activity,
            dialogInfo.title?.let { activity.getString(it) }.orEmpty(),
            activity.getString(dialogInfo.messageResId),
            dialogInfo.listener,
            dialogInfo.isCancelable
        )
    }
    viewModel.showNoInternetConnectionAction.observe(activity) {
        DialogsUtils.showDialogNeutralButton(
            activity,
            activity.getString(R.string.internet_connection_dialog_title),
            activity.getString(R.string.internet_connection_dialog),
            null,
            true
        )
    }
    viewModel.hideKeyboardAction.observe(activity) {
        val focused = activity.currentFocus ?: activity.window.decorView
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
    }
    viewModel.popAction.observe(activity) { isSuccess ->
        activity.setResult(if (isSuccess == true) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity.finish()
    }
}
