/*
 * Hosts a two-page pager, a pupils list and an absences list, adds search and settings icons to
 * the toolbar, and reacts to events from its view model. init builds the adapter before the
 * observers that need it: they retitle the pupils tab, open the read-only feature screen, jump
 * back to the pupils page and queue the settings hint. A settings tap goes out through the shared
 * container view model and comes back as an event that starts class settings. Page changes are
 * reported to the view model and tracking, and activity results are passed on to the child pages.
 */
package com.renvirix.presentation.screen.pupilsabsences

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visible
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.databinding.FragmentInformationPupilsAbsenceListBinding
import com.renvirix.presentation.screen.class_info.ClassContainerViewModel
import com.renvirix.presentation.screen.classsettings.ClassSettingsActivity
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.pupilsabsences.tabs.absences.AbsencesListFragment
import com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.PupilsListFragment
import com.renvirix.presentation.screen.pupilsabsences.tabs.pupils.search.SearchPupilsActivity
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.adapters.ViewPagerAdapter
import com.renvirix.ui.views.hint.HintController
import com.renvirix.ui.views.hint.HintTeacherRoleView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *  Parent Fragment For ViewPager
 */
class PupilsAndAbsencesFragment : BaseMainFragmentWithoutToolbar<PupilsAndAbsencesViewModel, FragmentInformationPupilsAbsenceListBinding>(R.layout.fragment_information_pupils_absence_list) {

    override val viewModel: PupilsAndAbsencesViewModel by viewModel()
    override val viewBinding: FragmentInformationPupilsAbsenceListBinding by viewBinding(CreateMethod.BIND)

    /**
     * Set in initViewPager; the observers and onActivityResult use it, so it must be set before
     * any of them run.
     */
    private lateinit var adapter: ViewPagerAdapter

    /**
     * Scoped to the activity, so a settings request made here comes back through the
     * openClassSettings observer below.
     */
    private val containerViewModel: ClassContainerViewModel by sharedViewModel()

    /**
     * Joined into the activity's own hint controller in init; the settings hint is added to it
     * once the view model's flow emits.
     */
    private val hintController = HintController()

    override fun init() {
        super.init()
        // Must run before initViewModel, because the observers call adapter.setTitle and touching
        // the lateinit adapter earlier would throw.
        initViewPager()
        initViewModel()
        trackingClient.trackEvent(TrackingEvent.Screen.PupilsList)
        (requireActivity() as MainActivity).hintController.combine(hintController)
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarBinding.ivSearch.visible()
        toolbarBinding.ivSearch.setOnSingleClickListener {
            trackingClient.trackEvent(TrackingEvent.Action.SearchPupil)
            // The search result returns through onActivityResult, which passes it on to the page
            // fragments.
            startActivityForResult(
                SearchPupilsActivity.getIntent(requireContext()),
                REQUEST_SEARCH_PUPILS_CODE
            )
        }

        toolbarBinding.ivSettings.visible()
        toolbarBinding.ivSettings.setOnSingleClickListener {
            containerViewModel.openClassSettings()
        }
    }

    private fun initViewPager() {
        adapter = ViewPagerAdapter(childFragmentManager)
        // Starts with an empty title; the employeesType observer fills it in at
        // PUPILS_LIST_POSITION.
        adapter.addFragment(PupilsListFragment.newInstance(), "")
        adapter.addFragment(AbsencesListFragment.newInstance(), getString(R.string.absences))
        viewBinding.viewpager.adapter = adapter
        viewBinding.viewpager.addOnPageChangeListener(pageChangeListener)
        // TabLayout builds one tab per adapter page and takes each tab's text from the adapter's
        // page titles.
        viewBinding.tabs.setupWithViewPager(viewBinding.viewpager)
    }

    private fun initViewModel() = with(viewBinding) {
        viewModel.employeesType.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter.
                        setTitle(PUPILS_LIST_POSITION, StringsHelper.getString(requireContext(), R.string.students_label, it, null, null))
                // Run again so the tab row is rebuilt and shows the title that was just set.
                tabs.setupWithViewPager(viewpager)
            }
        }

        viewModel.showDisabledFeatureAction.observe(viewLifecycleOwner) {
            if (it != null) {
                // Only the first element of the returned pair is used, as the intent to start.
                startActivity(
                    ReadOnlyPlusFeatureHelper.getIntent(requireContext(), it).first,
                )
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.stay
                )
            }
        }

        // A non-null event moves the pager back to the pupils page, and that calls onPageSelected
        // in turn.
        viewModel.showPupilsListPageAction.observe(viewLifecycleOwner) {
            if (it != null) {
                viewpager.currentItem = PUPILS_LIST_POSITION
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.isSettingsHintShown()) {
            hintController.addHintView(HintTeacherRoleView::class.java, toolbarBinding.ivSettings)
        }

        containerViewModel.openClassSettings.observe(viewLifecycleOwner) {
            if (it != null) {
                startActivity(ClassSettingsActivity.newIntent(requireContext()))
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.stay
                )
            }
        }
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            viewModel.onPageSelected(position)
            // Only position 0 counts as the pupils page; any other position is treated as absences
            // and hides the search icon.
            if (position == PUPILS_LIST_POSITION) {
                trackingClient.trackEvent(TrackingEvent.Screen.PupilsList)
                toolbarBinding.ivSearch.visible()
            } else {
                trackingClient.trackEvent(TrackingEvent.Screen.Absences)
                toolbarBinding.ivSearch.gone()
            }
        }
    }

    override fun onDestroyView() {
        // The page listener is removed before the view goes away, so page changes no longer
        // reach this viewModel.
        viewBinding.viewpager.clearOnPageChangeListeners()
        super.onDestroyView()
    }

    /**
     * For ViewPager fragment result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only page fragments that are attached at the moment get the result; pages that are not
        // added are skipped.
        adapter.items.filter { it.isAdded }.map { it.onActivityResult(requestCode, resultCode, data) }
    }

    companion object {

        const val TAG = "PupilsAndAbsencesFragment"

        private const val PUPILS_LIST_POSITION = 0

        /**
         * Fragment request codes must fit in the lower 16 bits, so the value must stay at or below
         * 65535.
         */
        private const val REQUEST_SEARCH_PUPILS_CODE = 65423

        fun newInstance(): PupilsAndAbsencesFragment {
            return PupilsAndAbsencesFragment()
        }
    }
}
