package com.renvirix.presentation.base.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.renvirix.R
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingClient
import com.renvirix.utils.DialogsUtils
import org.koin.android.ext.android.inject

/**
 * Base of the fragments whose views come from a view binding. The fragment's layout is
 * [layoutId]; subclasses provide [viewModel] and [viewBinding] (usually through
 * `by viewModel()` and `by viewBinding(CreateMethod.BIND)`) and set themselves up in [init],
 * which runs once the view exists.
 *
 * When the view model is a [BaseViewModel], the fragment also shows its error dialogs and its
 * "no internet connection" notice, hides the keyboard on request and closes the screen on its pop
 * action. These observers are registered after [init], so a subclass that handles one of these
 * actions itself takes it first.
 */
abstract class BaseViewBindingFragment<VM : ViewModel, VB : ViewBinding>(
    @LayoutRes layoutId: Int
) : Fragment(layoutId) {

    abstract val viewModel: VM

    abstract val viewBinding: VB

    protected val trackingClient: TrackingClient by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        observeBaseActions()
    }

    /** Sets up the views and observers; called from [onViewCreated]. */
    open fun init() {
    }

    private fun observeBaseActions() {
        val baseViewModel = viewModel as? BaseViewModel ?: return
        baseViewModel.showErrorAction.observe(viewLifecycleOwner) { dialogInfo ->
            dialogInfo ?: return@observe
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                dialogInfo.title?.let { getString(it) }.orEmpty(),
                getString(dialogInfo.messageResId),
                dialogInfo.listener,
                dialogInfo.isCancelable
            )
        }
        baseViewModel.showNoInternetConnectionAction.observe(viewLifecycleOwner) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                getString(R.string.internet_connection_dialog_title),
                getString(R.string.internet_connection_dialog),
                null,
                true
            )
        }
        baseViewModel.hideKeyboardAction.observe(viewLifecycleOwner) {
            hideSoftKeyboard()
        }
        baseViewModel.popAction.observe(viewLifecycleOwner) { isSuccess ->
            val activity = activity ?: return@observe
            activity.setResult(if (isSuccess == true) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    protected fun hideSoftKeyboard() {
        val focused = activity?.currentFocus ?: view ?: return
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
    }
}
