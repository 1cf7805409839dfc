package com.renvirix.presentation.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import butterknife.ButterKnife
import butterknife.Unbinder
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingClient
import org.koin.android.ext.android.inject

/**
 * Base of the fragments whose views are bound with Butterknife (`@BindView`, `@OnClick`). The
 * view is inflated from [getLayoutId] and bound before [init] runs; the binding is released with
 * the view.
 *
 * When the view model is a [BaseViewModel], the fragment also shows its error dialogs and its
 * "no internet connection" notice, hides the keyboard on request and closes the screen on its pop
 * action (observed after [init], so a subclass that handles one of them itself takes it first).
 */
abstract class BaseNewFragment<VM : ViewModel> : Fragment() {

    abstract val viewModel: VM

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected val trackingClient: TrackingClient by inject()

    private var unbinder: Unbinder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        init()
        observeBaseActions()
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    /** Sets up the bound views and the observers; called once the view is bound. */
    open fun init() {
    }

    private fun observeBaseActions() {
        val baseViewModel = viewModel as? BaseViewModel ?: return
        observeBaseViewModelActions(viewLifecycleOwner, baseViewModel, { activity }) { activity?.currentFocus ?: view }
    }

    protected fun hideSoftKeyboard() {
        (activity?.currentFocus ?: view)?.hideKeyboard()
    }
}
