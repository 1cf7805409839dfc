package com.renvirix.presentation.base.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingClient
import org.greenrobot.eventbus.Subscribe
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
 * actions itself takes it first. While started, a fragment with `@Subscribe` methods receives the
 * app's events (reloads after a push or after a change made on another screen).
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

    override fun onStart() {
        super.onStart()
        val eventBus = SchoolFoxApplication.getEventBus()
        if (hasSubscriberMethods() && !eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onStop() {
        SchoolFoxApplication.getEventBus().takeIf { it.isRegistered(this) }?.unregister(this)
        super.onStop()
    }

    /** The event bus refuses a subscriber without any `@Subscribe` method. */
    private fun hasSubscriberMethods(): Boolean =
        generateSequence<Class<*>>(javaClass) { it.superclass }
            .takeWhile { it != BaseViewBindingFragment::class.java }
            .any { type -> type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    /** Sets up the views and observers; called from [onViewCreated]. */
    open fun init() {
    }

    private fun observeBaseActions() {
        val baseViewModel = viewModel as? BaseViewModel ?: return
        observeBaseViewModelActions(viewLifecycleOwner, baseViewModel, { activity }) { activity?.currentFocus ?: view }
    }
}
