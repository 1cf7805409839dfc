package com.renvirix.presentation.screen.main

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.databinding.LayoutMainFragmentToolbarBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.feed.FeedActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Base of the main screen's content fragments whose own layout has no toolbar: they get the
 * shared main toolbar ([toolbarBinding], layout_main_fragment_toolbar), placed in the toolbar
 * placeholder of the activity ([MainToolbarProvider]). The toolbar of the fragment the user sees
 * is the one in the placeholder; it follows the fragment when tabs are shown and hidden.
 *
 * Subclasses show the toolbar actions they need in [initToolbar] (after calling super, which hides
 * them all).
 */
abstract class BaseMainFragmentWithoutToolbar<VM : ViewModel, VB : ViewBinding>(
    @LayoutRes layoutId: Int
) : BaseViewBindingFragment<VM, VB>(layoutId) {

    /** The main screen's view model (shared with the hosting activity): pushes for the tabs. */
    protected val parentViewModel: MainViewModel by sharedViewModel()

    private var _toolbarBinding: LayoutMainFragmentToolbarBinding? = null

    protected val toolbarBinding: LayoutMainFragmentToolbarBinding
        get() = checkNotNull(_toolbarBinding) { "The toolbar exists only while the fragment's view does" }

    override fun init() {
        super.init()
        val placeholder = toolbarPlaceholder()
        _toolbarBinding = LayoutMainFragmentToolbarBinding.inflate(layoutInflater, placeholder, false)
        initToolbar()
        if (isShownInHierarchy()) {
            attachToolbar()
        }
    }

    /** Puts the toolbar in its default state; subclasses then show their own actions. */
    open fun initToolbar() {
        with(toolbarBinding) {
            ivAction.visibility = View.GONE
            ivSearch.visibility = View.GONE
            ivSettings.visibility = View.GONE
            ivRefresh.visibility = View.GONE
            ivOption.visibility = View.GONE
            // The bell opens the activity feed of the class (or child); its dot marks unseen entries.
            btnNotificationBell.root.setOnClickListener {
                startActivity(FeedActivity.newIntent(requireContext(), true))
            }
            // The class line opens the class picker (the inventory drawer of the main screen).
            vOpenClass.setOnClickListener {
                (activity as? MainActivity)?.let { main ->
                    main.drawerLayout.openDrawer(main.navigationView)
                }
            }
        }
        updateConnectionState()
        FlowObserverImpl(viewLifecycleOwner, parentViewModel.hasUnseenClassFeed) { hasUnseen ->
            _toolbarBinding?.btnNotificationBell?.viewNotificationBellBadge?.visibility =
                if (hasUnseen) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (_toolbarBinding != null) {
            updateConnectionState()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && _toolbarBinding != null && isShownInHierarchy()) {
            attachToolbar()
        }
    }

    override fun onDestroyView() {
        _toolbarBinding?.root?.let { root -> (root.parent as? FrameLayout)?.removeView(root) }
        _toolbarBinding = null
        super.onDestroyView()
    }

    private fun toolbarPlaceholder(): FrameLayout =
        (requireActivity() as MainToolbarProvider).provideToolbarPlaceholder()

    /** Replaces whatever toolbar the placeholder holds with this fragment's toolbar. */
    private fun attachToolbar() {
        val root = toolbarBinding.root
        val placeholder = toolbarPlaceholder()
        if (root.parent === placeholder) return
        (root.parent as? FrameLayout)?.removeView(root)
        placeholder.removeAllViews()
        placeholder.addView(root)
    }

    /** The "no internet connection" line of the toolbar shows while the device is offline. */
    private fun updateConnectionState() {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        val isOnline = manager?.activeNetworkInfo?.isConnected == true
        toolbarBinding.llNoInternetConnection.visibility = if (isOnline) View.GONE else View.VISIBLE
    }

    private fun isShownInHierarchy(): Boolean =
        generateSequence(this as Fragment) { it.parentFragment }.none { it.isHidden }
}
