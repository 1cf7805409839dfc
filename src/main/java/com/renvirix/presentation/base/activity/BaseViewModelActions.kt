package com.renvirix.presentation.base.activity

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.renvirix.R
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.utils.DialogsUtils

/** [observeBaseViewModelActions] for an activity's own screen. */
internal fun observeBaseViewModelActions(activity: AppCompatActivity, viewModel: BaseViewModel) =
    observeBaseViewModelActions(activity, viewModel, { activity }) { activity.currentFocus ?: activity.window.decorView }

/**
 * Shows, while [owner] is alive, the outputs every [BaseViewModel] has: its error dialogs, its
 * "no internet connection" notice, hiding the keyboard from the [focused] view, and closing the
 * [activity] on the pop action (with RESULT_OK when it reports success).
 */
internal fun observeBaseViewModelActions(
    owner: LifecycleOwner,
    viewModel: BaseViewModel,
    activity: () -> Activity?,
    focused: () -> View?,
) {
    viewModel.showErrorAction.observe(owner) { dialogInfo ->
        val screen = activity() ?: return@observe
        dialogInfo ?: return@observe
        DialogsUtils.showDialogNeutralButton(
            screen,
            dialogInfo.title?.let { screen.getString(it) }.orEmpty(),
            screen.getString(dialogInfo.messageResId),
            dialogInfo.listener,
            dialogInfo.isCancelable
        )
    }
    viewModel.showNoInternetConnectionAction.observe(owner) {
        val screen = activity() ?: return@observe
        DialogsUtils.showDialogNeutralButton(
            screen,
            screen.getString(R.string.internet_connection_dialog_title),
            screen.getString(R.string.internet_connection_dialog),
            null,
            true
        )
    }
    viewModel.hideKeyboardAction.observe(owner) {
        focused()?.hideKeyboard()
    }
    viewModel.popAction.observe(owner) { isSuccess ->
        val screen = activity() ?: return@observe
        screen.setResult(if (isSuccess == true) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        screen.finish()
    }
}
