/*
 * Hosts the two attendance pages in a ViewPager2 with tabs. It shares
 * AttendanceAndAbsenceViewModel with the host activity, so the attendance type set there names the
 * first tab. The page binding is inflated by hand and wrapped in a FrameLayout that carries the
 * fragmentContainer id, so a fragment placed into that id covers the whole pager. The binding
 * exists only between onCreateView and onDestroyView, and viewBinding throws outside that window.
 * Page changes drive the shared toolbar: search shows only on the attendance page.
 */
package com.renvirix.presentation.screen.attendance.main

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.AttendanceType
import com.renvirix.databinding.FragmentAttendanceAndAbsencesBinding
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.PupilAttendanceFragment
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.search.SearchAttendancesActivity
import com.renvirix.presentation.screen.attendance.main.tabs.reportedabsences.ReportedAbsencesFragment
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The class's attendance tab: today's attendance (or absences) of the pupils and the absences
 * their parents reported today, as two pages. Its root view is the [R.id.fragmentContainer] in
 * which the attendance list puts the activation screen while the school has no attendance type.
 * The toolbar's search opens the attendance search.
 */
class AttendanceAndAbsenceFragment :
    BaseMainFragmentWithoutToolbar<AttendanceAndAbsenceViewModel, FragmentAttendanceAndAbsencesBinding>(0) {

    /**
     * sharedViewModel scopes this to the host activity, so the attendance type other screens of
     * the activity load is the one seen here.
     */
    override val viewModel: AttendanceAndAbsenceViewModel by sharedViewModel()

    /**
     * Set in onCreateView and cleared in onDestroyView, so no destroyed views are held. The page
     * callback checks it before touching the toolbar.
     */
    private var binding: FragmentAttendanceAndAbsencesBinding? = null
    override val viewBinding: FragmentAttendanceAndAbsencesBinding
        get() = checkNotNull(binding)

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        val pages = FragmentAttendanceAndAbsencesBinding.inflate(inflater, container, false)
        binding = pages
        // Returning the wrapper instead of pages.root gives the view a fixed container id that
        // child screens can target.
        return FrameLayout(inflater.context).apply {
            id = R.id.fragmentContainer
            addView(pages.root)
        }
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            vpAttendanceAbsence.adapter = object : FragmentStateAdapter(this@AttendanceAndAbsenceFragment) {
                // Fixed at two pages: position 0 is the attendance list, and every other position
                // is the reported absences.
                override fun getItemCount() = 2

                override fun createFragment(position: Int): Fragment =
                    if (position == ATTENDANCE_PAGE) PupilAttendanceFragment.newInstance()
                    else ReportedAbsencesFragment.newInstance()
            }
            // The first tab's title comes from the attendance type current at attach time; the
            // collector below retitles it when the type changes.
            TabLayoutMediator(tabAttendanceAbsence, vpAttendanceAbsence) { tab, position ->
                tab.setText(if (position == ATTENDANCE_PAGE) pageTitle(viewModel.attendanceType.value) else R.string.absences)
            }.attach()
            vpAttendanceAbsence.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Runs for the initial page too once the adapter is set, so the search icon's
                // visibility matches the page from the start.
                override fun onPageSelected(position: Int) {
                    // The absences page puts its own toolbar (without search) in the main
                    // screen; the attendance page takes this one back.
                    if (position == ATTENDANCE_PAGE && binding != null) onHiddenChanged(isHidden)
                    // On the absences page the search icon is gone, and it comes back whenever the
                    // attendance page is selected again.
                    toolbarBinding.ivSearch.visibleOrGone(position == ATTENDANCE_PAGE)
                }
            })
        }
        // Only the attendance tab is retitled. If getTabAt finds no tab at that index, the update
        // is skipped.
        FlowObserverImpl(viewLifecycleOwner, viewModel.attendanceType) { type ->
            viewBinding.tabAttendanceAbsence.getTabAt(ATTENDANCE_PAGE)?.setText(pageTitle(type))
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarBinding.ivSearch.visibleOrGone(true)
        // Search always opens a separate activity; the pager's page and state are left as they
        // are.
        toolbarBinding.ivSearch.setOnSingleClickListener {
            startActivity(SearchAttendancesActivity.newIntent(requireContext()))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, viewBinding throws until onCreateView runs again.
        binding = null
    }

    /**
     * ABSENCE gives the absence title; any other type gives the attendance title.
     */
    private fun pageTitle(type: AttendanceType) =
        if (type == AttendanceType.ABSENCE) R.string.absence else R.string.attendance

    companion object {
        /**
         * The index the adapter, the tab titles and the toolbar logic all test against; the other
         * page is anything not equal to it.
         */
        private const val ATTENDANCE_PAGE = 0

        fun newInstance() = AttendanceAndAbsenceFragment()
    }
}
