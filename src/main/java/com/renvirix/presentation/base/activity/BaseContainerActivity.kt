package com.renvirix.presentation.base.activity

import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.tracking.TrackingClient
import org.koin.android.ext.android.inject

/**
 * Base of the activities that only host fragments: the content view [layoutId] holds the
 * fragment container the subclass fills.
 *
 * [_customResources] switches the wording to the one of a school's organization type (see
 * [OrganizationTypeResources]). When [viewModel] is a [BaseViewModel], its error dialogs, "no
 * internet connection" notice, keyboard and pop actions are handled here, after the subclass's own
 * observers.
 */
abstract class BaseContainerActivity<VM : ViewModel>(
    @LayoutRes layoutId: Int
) : AppCompatActivity(layoutId) {

    abstract val viewModel: VM

    protected val trackingClient: TrackingClient by inject()

    private val organizationTypeResources = OrganizationTypeResourcesHolder()

    protected var _customResources: SchoolOrganizationType
        get() = organizationTypeResources.type
        set(value) {
            organizationTypeResources.type = value
        }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        (viewModel as? BaseViewModel)?.let { observeBaseViewModelActions(this, it) }
    }

    override fun getResources(): Resources {
        val base = super.getResources()
        // The holder is null while the activity is still being constructed.
        @Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON")
        return organizationTypeResources?.resources(base) { packageName } ?: base
    }
}
