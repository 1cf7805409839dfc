package com.renvirix.presentation.base.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingClient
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
        observeBaseViewModelActions(viewLifecycleOwner, baseViewModel, { activity }) { activity?.currentFocus ?: view }
    }
}
