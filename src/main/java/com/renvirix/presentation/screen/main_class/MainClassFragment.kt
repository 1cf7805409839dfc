/*
 * Rebuilds its tab row each time the parent-association flag or the tab list from the shared
 * MainViewModel changes, then picks the page that MainClassViewModel remembers. The field
 * selectedTab is shared by the tab listener, showTabs, select and showPage, so a rebuild keeps the
 * same page when it is still offered. Pages are child fragments, one per tag, added once and then
 * shown or hidden in a single synchronous transaction. Only a pick by the user that changes the
 * page is passed back to the view model.
 */
package com.renvirix.presentation.screen.main_class

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.entities.Tab
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.databinding.FragmentMainClassBinding
import com.renvirix.presentation.model.main.TabNavigationType
import com.renvirix.presentation.screen.attendance.main.AttendanceAndAbsenceFragment
import com.renvirix.presentation.screen.childclassinfo.ChildClassInfoFragment
import com.renvirix.presentation.screen.classregister.list.ClassRegisterFragment
import com.renvirix.presentation.screen.pupilsabsences.PupilsAndAbsencesFragment
import com.renvirix.presentation.screen.pupilschecklists.PupilsCheckListsFragment
import com.renvirix.presentation.screen.foxdrive.folder.main.FoxDriveMainFolderFragment
import com.renvirix.presentation.screen.main.MainViewModel
import com.renvirix.presentation.screen.message.overview.MessagesFragment
import com.renvirix.presentation.screen.portfolio.main.PortfolioFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen's class tab: the pages the current class or child offers (messages, drive,
 * portfolio, class, attendance ...) as tabs (the list comes from the main screen's
 * [MainViewModel]); the page picked is remembered by [MainClassViewModel], which also checks the
 * plan of the pages that need more than the basic plan.
 */
class MainClassFragment : Fragment() {

    private val mainViewModel: MainViewModel by sharedViewModel()

    private val viewModel: MainClassViewModel by viewModel()

    private var binding: FragmentMainClassBinding? = null

    private var classTabs: List<Tab.MainClassTab> = emptyList()
    private var isParentAssociation = false
    /**
     * The page shown last; it survives tab rebuilds and is set even while there is no view.
     */
    private var selectedTab: Tab.MainClassTab? = null
    /**
     * True when the current inventory is a child, which changes both the class page's fragment and
     * its tag.
     */
    private var isChildPage = false

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Only tabs built by showTabs carry a MainClassTab tag; any other tab is ignored.
            val classTab = tab.tag as? Tab.MainClassTab ?: return
            // Computed before showPage, which overwrites selectedTab. A call from select has
            // already set selectedTab, so isNewPick is false and nothing is saved.
            val isNewPick = classTab != selectedTab
            showPage(classTab)
            if (isNewPick) viewModel.onTabSelected(classTab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = FragmentMainClassBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.tlMainClassTabs?.addOnTabSelectedListener(tabSelectedListener)

        mainViewModel.isSchoolHasParentAssociationType.observe(viewLifecycleOwner) {
            isParentAssociation = it == true
            showTabs()
        }
        // it.first.first is the navigation type; it.second is the tab list built for that type,
        // school and role.
        FlowObserverImpl(viewLifecycleOwner, mainViewModel.createFragmentsData) {
            isChildPage = it.first.first == TabNavigationType.PUPIL
            classTabs = it.second
            showTabs()
        }
        // A remembered page missing from the current list is ignored by select's index check.
        FlowObserverImpl(viewLifecycleOwner, viewModel.currentClassTab) { select(it) }
        viewModel.featureDisabledAction.observe(viewLifecycleOwner) { disabled ->
            disabled ?: return@observe
            // The intent is the first part of the returned pair.
            startActivity(ReadOnlyPlusFeatureHelper.getIntent(requireContext(), disabled).first)
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }

    override fun onDestroyView() {
        binding?.tlMainClassTabs?.removeOnTabSelectedListener(tabSelectedListener)
        // With the binding gone, showTabs and select return early.
        binding = null
        super.onDestroyView()
    }

    private fun showTabs() {
        val tabLayout = binding?.tlMainClassTabs ?: return
        // Detached while tabs are removed and re-added, so that the rebuild reports no selection
        // that would be saved as a pick.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        tabLayout.removeAllTabs()
        classTabs.forEach { classTab ->
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle(classTab)).setTag(classTab), false)
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        // Keeps the previous page when it is still offered, else the first tab. For example,
        // ATTENDANCES_TAB picked for a class, then a switch to a child: the child's list lacks it,
        // so MESSAGES_TAB, which MainViewModel always adds first, is selected. An empty list
        // selects nothing.
        select(selectedTab?.takeIf { it in classTabs } ?: classTabs.firstOrNull() ?: return)
    }

    private fun select(classTab: Tab.MainClassTab) {
        val tabLayout = binding?.tlMainClassTabs ?: return
        val index = classTabs.indexOf(classTab)
        if (index < 0) return
        selectedTab = classTab
        // Selecting an already selected tab is skipped, so the listener fires only when the
        // visible tab changes.
        tabLayout.getTabAt(index)?.takeIf { !it.isSelected }?.select()
        showPage(classTab)
    }

    /**
     * Shows the tab's page in the page container: its fragment is created once and kept (hidden
     * while another tab is picked). A tab without a page shows its title.
     */
    private fun showPage(classTab: Tab.MainClassTab) {
        selectedTab = classTab
        val binding = binding ?: return
        // Example tag for a child's class page: "main_class_page:CLASS_TAB:child". This keeps a
        // child's info page separate from a class's pupils page.
        val tag = PAGE_TAG + classTab.name + (if (classTab == Tab.MainClassTab.CLASS_TAB && isChildPage) ":child" else "")
        val transaction = childFragmentManager.beginTransaction()
        // Every other page is hidden, including pages of tabs no longer offered; they stay added.
        childFragmentManager.fragments.filter { it.tag?.startsWith(PAGE_TAG) == true && it.tag != tag }
            .forEach { transaction.hide(it) }
        val page = childFragmentManager.findFragmentByTag(tag) ?: newPage(classTab)
        when {
            page == null -> Unit
            page.isAdded -> transaction.show(page)
            else -> transaction.add(R.id.fl_main_class_page, page, tag)
        }
        // Running the transaction now lets the next findFragmentByTag see the page. Allowing state
        // loss lets flow updates that arrive after the state was saved still switch pages.
        transaction.commitNowAllowingStateLoss()
        binding.tvMainClassPage.text = getString(tabTitle(classTab))
        binding.tvMainClassPage.visibility = if (page == null) View.VISIBLE else View.GONE
    }

    /** The root screen of each tab's area. */
    private fun newPage(classTab: Tab.MainClassTab): Fragment? = when (classTab) {
        Tab.MainClassTab.MESSAGES_TAB -> MessagesFragment.newInstance()
        Tab.MainClassTab.FOX_DRIVE_TAB -> FoxDriveMainFolderFragment.newInstance()
        Tab.MainClassTab.PORTFOLIO_TAB -> PortfolioFragment.newInstance()
        Tab.MainClassTab.CLASS_TAB -> if (isChildPage) ChildClassInfoFragment.newInstance() else PupilsAndAbsencesFragment.newInstance()
        Tab.MainClassTab.ATTENDANCES_TAB -> AttendanceAndAbsenceFragment.newInstance()
        Tab.MainClassTab.CLASS_REGISTER_TAB -> ClassRegisterFragment.newInstance()
        Tab.MainClassTab.CHECK_LIST_TAB -> PupilsCheckListsFragment.newInstance()
    }

    private fun tabTitle(classTab: Tab.MainClassTab): Int =
        if (isParentAssociation) classTab.tabNameForPA ?: classTab.tabName else classTab.tabName

    companion object {
        /**
         * The prefix marks page fragments among the child fragments, so the hiding above touches
         * no other fragment.
         */
        private const val PAGE_TAG = "main_class_page:"

        fun newInstance() = MainClassFragment()
    }
}
