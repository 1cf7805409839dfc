/*
 * Observes InventoryViewModel and turns each of its one-off actions into a screen, a dialog or a
 * host call, while taps in the adapter go straight back to the view model. The class-switch flag
 * from the arguments is given to the view model when it is created, so it must be set through
 * newInstance before the view model is first used. Results come back in two ways: addCodeLauncher
 * refreshes the list, and a sticky event bus event refreshes it silently.
 */
package com.renvirix.presentation.screen.inventory

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.events.ReloadInventoryEvent
import com.renvirix.data.helpers.ExpirationHelper
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.databinding.FragmentInventoryBinding
import com.renvirix.presentation.adapter.inventories.InventoryItemsAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.inventory.InventoryItem
import com.renvirix.presentation.screen.feed.FeedActivity
import com.renvirix.presentation.screen.consultation.ContainerConsultationsActivity
import com.renvirix.presentation.screen.downloadfolder.downloadFoldersFromLinks
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.registration.RegistrationActivity
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoActivity
import com.renvirix.presentation.screen.timetable.TimetableActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.ui.activities.LoginActivity_
import com.renvirix.ui.listeners.MainNavigationListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The class picker: every school of the user with its classes or children. It is the content of
 * the class picker screen and of the main screen's drawer. Picking a class or child stores it as
 * the current one; the host ([MainNavigationListener]) then opens the main screen for it.
 */
class InventoryFragment :
    BaseViewBindingFragment<InventoryViewModel, FragmentInventoryBinding>(R.layout.fragment_inventory),
    InventoryItemsAdapter.OnItemClickListener {

    /**
     * Read once, on first access; with no arguments the flag is false.
     */
    private val isClassSwitch by lazy { arguments?.getBoolean(IS_CLASS_SWITCH_ARG) ?: false }

    override val viewModel: InventoryViewModel by viewModel { parametersOf(isClassSwitch) }

    override val viewBinding: FragmentInventoryBinding by viewBinding(CreateMethod.BIND)

    /**
     * Lazy because it passes this fragment as the click listener.
     */
    private val adapter by lazy { InventoryItemsAdapter(this) }

    /** A code was added: the new class or child is listed. */
    private val addCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only RESULT_OK refreshes; a cancelled registration leaves the list as it is.
        if (it.resultCode == Activity.RESULT_OK) viewModel.onRefresh()
    }

    /**
     * initViews attaches the adapter that the list observer in initViewModel submits to.
     */
    override fun init() {
        super.init()
        initViews()
        initViewModel()
        // The class picker is on screen once a download link opened the app.
        downloadFoldersFromLinks()
    }

    private fun initViews() = with(viewBinding) {
        rvInventory.layoutManager = LinearLayoutManager(requireContext())
        rvInventory.adapter = adapter
        // A pull refreshes with the same swipe spinner that showProgress drives below.
        srlInventory.setOnRefreshListener { viewModel.onRefresh() }
        btnAddCode.setOnSingleClickListener { viewModel.onAddCodeClicked() }
        btnActivityFeed.setOnSingleClickListener {
            startActivity(FeedActivity.newIntent(requireContext(), false))
        }
    }

    private fun initViewModel() {
        // A null list is submitted as empty, so the rows are cleared.
        viewModel.inventoryItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items.orEmpty())
        }
        viewModel.showPlaceholder.observe(viewLifecycleOwner) { show ->
            viewBinding.tvInventoryPlaceholder.visibleOrGone(show == true)
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { show ->
            viewBinding.srlInventory.isRefreshing = show == true
        }
        // Full overlay, used while a tap is being handled, unlike the pull spinner.
        viewModel.showBlockingProgress.observe(viewLifecycleOwner) { show ->
            viewBinding.flInventoryBlockingProgress.visibleOrGone(show == true)
        }
        // Kept observed so that a tap on "add code" reads the current value: a user whose school
        // offers the online registration adds a code in the app, any other user on the web.
        viewModel.isAddCodeEnabled.observe(viewLifecycleOwner) {}
        // A red dot on the feed button while the feed of the user's classes has unseen entries.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isActivityForSchoolsHasUpdates) { hasUpdates ->
            viewBinding.btnActivityFeed.icon = if (hasUpdates) {
                // The red circle is set as the button's icon, and null removes it again.
                ResourcesCompat.getDrawable(resources, R.drawable.background_red_circle, null)
            } else {
                null
            }
        }
        // Only a host that implements MainNavigationListener navigates; any other host ignores the
        // pick.
        viewModel.navigateAction.observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            (activity as? MainNavigationListener)?.onNavigate(
                data.classId, data.pupilId, data.inventoryId, data.hasUnreadMessages
            )
        }
        viewModel.openExpirationScreenAction.observe(viewLifecycleOwner) { screen ->
            screen ?: return@observe
            startActivity(ExpirationHelper.getIntent(requireContext(), screen))
        }
        viewModel.openFeatureDisabledScreenAction.observe(viewLifecycleOwner) { disabled ->
            disabled ?: return@observe
            // The helper gives both the intent and its request code, so the result reaches this
            // fragment's onActivityResult under that code.
            val (intent, requestCode) = ReadOnlyPlusFeatureHelper.getIntent(requireContext(), disabled)
            startActivityForResult(intent, requestCode)
            // The screen slides up while this one stays in place.
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
        viewModel.openFeatureOnlyForWebAction.observe(viewLifecycleOwner) { feature ->
            feature ?: return@observe
            FeatureOnlyForWebActivity_.intent(this).feature(feature).start()
        }
        viewModel.openRegistrationScreenAction.observe(viewLifecycleOwner) {
            it ?: return@observe
            // Started through addCodeLauncher, so a finished registration refreshes the list.
            addCodeLauncher.launch(RegistrationActivity.newIntent(requireContext(), true))
        }
        viewModel.showDeactivatedInfoDialogAction.observe(viewLifecycleOwner) {
            it ?: return@observe
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.inventory_class_deactivated_title)
                .setMessage(R.string.inventory_class_deactivated_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        // The dialog cannot be dismissed, so the only way on is OK, which opens the login.
        viewModel.showExpiredSessionDialogAction.observe(viewLifecycleOwner) {
            it ?: return@observe
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.session_expired_title)
                .setMessage(R.string.session_expired_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> openLogin() }
                .show()
        }
        viewModel.openSchoolInfoScreenAction.observe(viewLifecycleOwner) { school ->
            school ?: return@observe
            // Pair of the two values SchoolInfoActivity expects, with false marking a school; the
            // holder branch below passes true.
            startActivity(SchoolInfoActivity.newIntent(requireContext(), school.first, school.second, false, null))
        }
        viewModel.openHolderInfoScreenAction.observe(viewLifecycleOwner) { holder ->
            holder ?: return@observe
            startActivity(SchoolInfoActivity.newIntent(requireContext(), holder.first, holder.second, true, null))
        }
        viewModel.openTimetableScreenAction.observe(viewLifecycleOwner) { school ->
            school ?: return@observe
            startActivity(TimetableActivity.newIntent(requireContext(), school.schoolId, school.isFoxAdmin))
        }
        viewModel.openConsultationDayScreenAction.observe(viewLifecycleOwner) { school ->
            school ?: return@observe
            startActivity(ContainerConsultationsActivity.newIntent(requireContext(), school.schoolId))
        }
        // Only a MainActivity host updates its unread status; the drawer in any other host ignores
        // this.
        viewModel.getUnreadStatusAction.observe(viewLifecycleOwner) {
            it ?: return@observe
            (activity as? MainActivity)?.updateUnreadStatus()
        }
    }

    /** Another screen changed what the list shows (news read, a class set up ...). */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReloadInventory(event: ReloadInventoryEvent) {
        // Removed first, so a sticky event is handled once and not delivered again at the next
        // subscription.
        SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        viewModel.onRefreshSilent()
    }

    private fun openLogin() {
        val activity = activity ?: return
        // New task plus clear task leaves the login as the only screen, so back cannot return to
        // this one.
        LoginActivity_.intent(activity)
            .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .start()
        // The host is finished as well, since a session that has expired makes it useless.
        activity.finish()
    }

    override fun onItemClicked(item: InventoryItem) = viewModel.onItemClicked(item)

    /**
     * Same handler as a row tap, given CREATE_CLASS as its second argument.
     */
    override fun onAddClicked(item: InventoryItem.School) =
        viewModel.onItemClicked(item, FeatureOnlyForWebActivity.CREATE_CLASS)

    /**
     * Same handler as a row tap, given MANAGE_SCHOOL as its second argument.
     */
    override fun onAdminClicked(item: InventoryItem.School) =
        viewModel.onItemClicked(item, FeatureOnlyForWebActivity.MANAGE_SCHOOL)

    override fun onSchoolInfoClicked(item: InventoryItem.School, isFoxAdmin: Boolean) {
        viewModel.onSchoolInfoClicked(item, isFoxAdmin)
    }

    /**
     * The holder passes its own isFoxAdmin, whereas the school info tap receives the flag from the
     * adapter.
     */
    override fun onHolderInfoClicked(item: InventoryItem.Holder) =
        viewModel.onHolderInfoClicked(item, item.isFoxAdmin)

    override fun onCalendarClicked(item: InventoryItem.School) = viewModel.onTimetableClicked(item)

    override fun onConsultationClicked(item: InventoryItem.School) =
        viewModel.onConsultationDayClicked(item)

    companion object {
        const val TAG = "InventoryFragment"
        private const val IS_CLASS_SWITCH_ARG = "IS_CLASS_SWITCH_ARG"

        // Kept in the arguments bundle, which the framework restores when the fragment is
        // recreated, so the flag survives recreation.
        fun newInstance(isClassSwitch: Boolean) = InventoryFragment().apply {
            arguments = bundleOf(IS_CLASS_SWITCH_ARG to isClassSwitch)
        }
    }
}
