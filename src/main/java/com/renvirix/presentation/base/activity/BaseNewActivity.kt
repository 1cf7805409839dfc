package com.renvirix.presentation.base.activity

import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import butterknife.ButterKnife
import butterknife.Unbinder
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingClient
import com.renvirix.ui.activities.LocalizationActivity
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

/**
 * Base of the activities that show one screen of their own: the content view is [getLayoutId],
 * bound with Butterknife before the subclass's `onCreate` body runs, and the activity is shown
 * in the app's language ([LocalizationActivity]).
 *
 * - An activity with `@Subscribe` methods is registered on the application's event bus from its
 *   first start until it is destroyed, so sticky events reach it once it is set up.
 * - [_customResources] switches the wording to the one of a school's organization type (see
 *   [OrganizationTypeResources]); strings read after setting it use that wording.
 * - When [viewModel] is a [BaseViewModel], its error dialogs, "no internet connection" notice,
 *   keyboard and pop actions are handled here, after the subclass's own observers (registered in
 *   `onCreate`), so a subclass that handles one of them itself takes it first.
 */
abstract class BaseNewActivity<VM : ViewModel> : LocalizationActivity() {

    abstract val viewModel: VM

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected val trackingClient: TrackingClient by inject()

    private val organizationTypeResources = OrganizationTypeResourcesHolder()

    protected var _customResources: SchoolOrganizationType
        get() = organizationTypeResources.type
        set(value) {
            organizationTypeResources.type = value
        }

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        unbinder = ButterKnife.bind(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        (viewModel as? BaseViewModel)?.let { observeBaseViewModelActions(this, it) }
    }

    override fun onStart() {
        super.onStart()
        val eventBus = SchoolFoxApplication.getEventBus()
        if (hasSubscriberMethods() && !eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onDestroy() {
        val eventBus = SchoolFoxApplication.getEventBus()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        unbinder?.unbind()
        unbinder = null
        super.onDestroy()
    }

    override fun getResources(): Resources {
        val base = super.getResources()
        // The holder is null while the activity is still being constructed.
        @Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON")
        return organizationTypeResources?.resources(base) { packageName } ?: base
    }

    /** The event bus refuses a subscriber without any `@Subscribe` method. */
    private fun hasSubscriberMethods(): Boolean =
        generateSequence<Class<*>>(javaClass) { it.superclass }
            .takeWhile { it != BaseNewActivity::class.java }
            .any { type -> type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }
}
