/*
 * Shows a school's info posts, or the holder infos when the holder flag is set, as a list, and
 * connects the screen to SchoolInfoViewModel in both directions. Toolbar clicks, back presses and
 * adapter callbacks go to the view model, which does the work and answers through LiveData. The
 * fragment observes that LiveData to toggle the progress and placeholder views, fill the adapter,
 * open links, push the attachments screen, start the web-only feature activity or finish the host
 * activity. The arguments written by newInstance feed both the view model parameters and the local
 * flags that pick titles and texts.
 */
package com.renvirix.presentation.screen.schoolinfo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.color
import com.renvirix.data.events.ReloadInventoryEvent
import com.renvirix.data.model.schoolinfo.SchoolInfo
import com.renvirix.databinding.FragmentSchoolInfoBinding
import com.renvirix.presentation.adapter.schoolinfo.SchoolInfoAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.schoolinfo.attachments.SchoolInfoItemAttachmentsFragment
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.utils.DialogUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SchoolInfoFragment : BaseViewBindingFragment<SchoolInfoViewModel, FragmentSchoolInfoBinding>(
    R.layout.fragment_school_info
), SchoolInfoOnClickListener {

    companion object {
        private const val EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN"

        private const val EXTRA_SCHOOL_ID = "EXTRA_SCHOOL_ID"
        private const val EXTRA_IS_HOLDER = "EXTRA_IS_HOLDER"
        private const val EXTRA_RETURN_TO_INVENTORY = "EXTRA_RETURN_TO_INVENTORY"

        const val TAG = "SchoolInfoFragment"

        /**
         * Stores all four values in the arguments bundle so they are kept when the system
         * re-creates the fragment; a null schoolId is stored as is.
         */
        fun newInstance(
                schoolId: String?,
                isFoxAdmin: Boolean,
                isHolder: Boolean,
                returnToInventory: Boolean
        ): SchoolInfoFragment {
            val fragment = SchoolInfoFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_SCHOOL_ID, schoolId)
            bundle.putBoolean(EXTRA_IS_ADMIN, isFoxAdmin)
            bundle.putBoolean(EXTRA_IS_HOLDER, isHolder)
            bundle.putBoolean(EXTRA_RETURN_TO_INVENTORY, returnToInventory)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * This is a lambda so that the arguments are read only when Koin builds the view model, after
     * newInstance has set them. If the arguments are absent, all three parameters are passed as
     * null rather than false.
     */
    private val viewModelParameters = {
        parametersOf(
                arguments?.getString(EXTRA_SCHOOL_ID),
                arguments?.getBoolean(EXTRA_IS_ADMIN, false),
                arguments?.getBoolean(EXTRA_IS_HOLDER, false)
        )
    }

    override val viewModel: SchoolInfoViewModel by viewModel(parameters = viewModelParameters)

    override val viewBinding: FragmentSchoolInfoBinding by viewBinding(CreateMethod.BIND)

    /**
     * Falls back to false when the fragment has no arguments, so a fragment made with the plain
     * constructor shows school infos.
     */
    private val isHolderInfos: Boolean by lazy { arguments?.getBoolean(EXTRA_IS_HOLDER, false) ?: false }
    private val returnToInventory: Boolean by lazy {
        arguments?.getBoolean(
                EXTRA_RETURN_TO_INVENTORY,
                false
        ) ?: false
    }

    override fun init() {
        super.init()

        // The order matters because initAdapter must assign the lateinit adapter before the
        // schoolInfo observer in initViewModel can call submitList on it.
        initToolbar()
        initAdapter()
        initViewModel()
        initOnBackPressed()

        // The event is posted as sticky every time init runs, so a subscriber that registers later
        // still receives the latest ReloadInventoryEvent.
        SchoolFoxApplication.getEventBus().postSticky(ReloadInventoryEvent())
    }

    private fun initToolbar() {
        viewBinding.toolbar.title = if (isHolderInfos)
            getString(R.string.holder_infos)
        else
            getString(R.string.school_infos)
        with(viewBinding.toolbar) {
            setNavigationOnClickListener {
                // The toolbar's up arrow goes through the same view model call as the system back
                // button, so both honour returnToInventory.
                viewModel.onBackPressed(returnToInventory)
            }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_settings -> viewModel.onSettingsClick()

                    R.id.action_refresh -> viewModel.onRefresh()
                }
                // Returns true for every item, so a click is consumed even when its id matches
                // neither case.
                return@setOnMenuItemClickListener true
            }
        }
        // The settings item starts hidden; only the role or settings LiveData chosen at the end of
        // initViewModel can make it visible.
        viewBinding.toolbar.menu.findItem(R.id.action_settings).isVisible = false
    }

    private fun initAdapter() {
        adapter = SchoolInfoAdapter(this)
        with(viewBinding.rvSchoolInfo) {
            adapter = this@SchoolInfoFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private fun initViewModel() {
        viewModel.clearUnreadStatus()

        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it != null) {
                // The fade runs only when the visibility really changes, so a repeated value such
                // as true followed by true does not start a new transition.
                if (viewBinding.flProgress.isVisible != it) {
                    TransitionManager.beginDelayedTransition(
                        viewBinding.flRoot,
                        Fade().addTarget(viewBinding.flProgress)
                    )
                    viewBinding.flProgress.isVisible = it
                }
            }
        }

        viewModel.emptyState.observe(viewLifecycleOwner) {
            if (it != null) {
                // The list is visible only for NOT_EMPTY and the placeholder only for EMPTY, so
                // the two are never shown together.
                viewBinding.rvSchoolInfo.isVisible = it == SchoolInfoViewModel.EmptyState.NOT_EMPTY
                TransitionManager.beginDelayedTransition(
                    viewBinding.flRoot,
                    Fade().addTarget(viewBinding.clPlaceholder)
                )
                viewBinding.clPlaceholder.isVisible = it == SchoolInfoViewModel.EmptyState.EMPTY
                viewBinding.tvPlaceholder.text = if (isHolderInfos)
                    getString(R.string.holder_infos_empty_state)
                else
                    getString(R.string.the_admin_has_not_yet_posted_any_news)
            }
        }

        viewModel.schoolInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter.submitList(it)
            }
        }

        viewModel.showWebPageAction.observe(viewLifecycleOwner) {
            it?.let {
                // With no browser package the link goes straight to a plain ACTION_VIEW intent.
                if (it.packageName == null) {
                    openBrowser(it.url)
                } else {
                    // Try to open url using Custom Tabs.
                    // If the given browser package is not installed, open it in regular browser.
                    val defaultColors = CustomTabColorSchemeParams.Builder()
                        .setNavigationBarDividerColor(
                            requireContext().color(R.color.colorBasicMidBluishGrey))
                        .setToolbarColor(requireContext().color(R.color.colorBasicWhite))
                        .build()
                    val customTabsIntent = CustomTabsIntent.Builder()
                        .setDefaultColorSchemeParams(defaultColors)
                        .build()
                    // Setting the package ties the Custom Tab to that browser; if it is not
                    // installed, launchUrl throws ActivityNotFoundException and the catch falls
                    // back to openBrowser.
                    customTabsIntent.intent.setPackage(it.packageName)

                    try {
                        customTabsIntent.launchUrl(requireContext(), Uri.parse(it.url))
                    } catch (e: ActivityNotFoundException) {
                        openBrowser(it.url)
                    }
                }
            }
        }

        viewModel.showItemAttachmentsAction.observe(viewLifecycleOwner) {
            it?.let {
                // The attachments screen is added on top of this fragment rather than replacing
                // it, and it joins the back stack, so pressing back removes it and returns here.
                parentFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit)
                    .add(
                        R.id.fragmentContainer,
                        SchoolInfoItemAttachmentsFragment.newInstance(
                            it.schoolId,
                            it.itemId,
                            it.itemTitle,
                            it.attachments
                        ),
                        "SchoolInfoItemAttachmentsFragment"
                    )
                    .addToBackStack("SchoolInfoItemAttachmentsFragment")
                    .commit()
            }
        }

        viewModel.openFeatureOnlyForWebAction.observe(viewLifecycleOwner) {
            if (it != null) {
                // The emitted value is converted with toInt and passed as the feature of the
                // web-only activity.
                FeatureOnlyForWebActivity_
                    .intent(this)
                    .feature(it.toInt())
                    .start()
            }
        }

        viewModel.returnToInventory.observe(viewLifecycleOwner) {
            if (it != null) {
                // Sets RESULT_OK before finishing, so the activity that started this screen
                // receives a positive result.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }

        // Only one source controls the settings item: the holder role in holder mode, otherwise
        // settingsIconEnabled. The other source's observers for this view owner are removed first.
        if (isHolderInfos) {
            viewModel.settingsIconEnabled.removeObservers(viewLifecycleOwner)
            viewModel.isHolderRole().observe(viewLifecycleOwner) {
                if (it != null) {
                    viewBinding.toolbar.menu.findItem(R.id.action_settings).isVisible = it
                }
            }
        } else {
            viewModel.isHolderRole().removeObservers(viewLifecycleOwner)
            viewModel.settingsIconEnabled.observe(viewLifecycleOwner) {
                if (it != null) {
                    viewBinding.toolbar.menu.findItem(R.id.action_settings).isVisible = it
                }
            }
        }
    }

    private fun initOnBackPressed() {
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // Because it is created enabled, it takes every back press while the view is alive.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed(returnToInventory)
                }
            })
    }

    private fun openBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity checks that some app can handle the URL; startActivity would throw
        // without one. In that case a dialog asks the user to install a browser, and its action
        // finishes the host activity.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.please_install_web_browser),
                getString(R.string.oops),
                { requireActivity().finish() },
                false
            )
        }
    }

    /**
     * Adapter callbacks only forward to the view model, which decides whether and how a page is
     * shown.
     */
    override fun onLinkClickedListener(url: String) {
        viewModel.onLinkClicked(url)
    }

    override fun onAttachmentsClick(item: SchoolInfo) {
        viewModel.onAttachmentsClicked(item)
    }

    /**
     * The adapter is assigned in initAdapter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: SchoolInfoAdapter
}
