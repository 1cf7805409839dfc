/*
 * Shows one consultation appointment whose id arrives in the fragment arguments and is handed to
 * an activity-scoped view model. init wires the host toolbar, then subscribes to the view model's
 * flows, which drive the title, the progress overlay, menu item visibility, dialogs and navigation
 * to booking. An online-status flow chooses between a two-tab pager and a standalone details
 * fragment added to the activity's fragment manager. Menu observers are created lazily in
 * onPrepareOptionsMenu, once per view lifetime. EventBus handlers either reload the appointment or
 * finish the host activity.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.events.ParentTeacherInterviewChangesEvent
import com.renvirix.data.events.RefreshMeetingsEvent
import com.renvirix.databinding.FragmentMessageDetailsBaseBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_appointment.booking.BookingAppointmentActivity
import com.renvirix.presentation.screen.consultation_appointment.details.AppointmentDetailsFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class ConsultationAppointmentBaseFragment : BaseViewBindingFragment<ConsultationAppointmentBaseViewModel, FragmentMessageDetailsBaseBinding>(R.layout.fragment_message_details_base) {

    companion object {

        const val TAG = "ConsultationAppointmentBaseFragment"

        private const val APPOINTMENT_ID = "APPOINTMENT_ID"

        /**
         * The id stored here is read back from arguments by the view model parameters, the pager
         * adapter, the details fragment and the booking intent.
         */
        fun newInstance(appointmentId: String) = ConsultationAppointmentBaseFragment().apply {
            arguments = bundleOf(APPOINTMENT_ID to appointmentId)
        }
    }

    /**
     * sharedViewModel scopes the instance to the host activity, so the id parameter only takes
     * effect when that activity-scoped instance is first created.
     */
    override val viewModel: ConsultationAppointmentBaseViewModel by sharedViewModel {
        parametersOf(
            arguments?.getString(APPOINTMENT_ID)
        )
    }
    override val viewBinding: FragmentMessageDetailsBaseBinding by viewBinding(createMethod = CreateMethod.BIND)

    /**
     * Assigned only in initViewPager, so it stays uninitialised until the online flow emits true.
     */
    private lateinit var adapter: ConsultationAppointmentPagerAdapter

    /**
     * Stays false until the isParent flow first emits, so an edit tap or a booking launch before
     * then passes false.
     */
    var isParent = false

    private var optionsMenu: Menu? = null
    private var menuObserversOwner: LifecycleOwner? = null

    /**
     * Toolbar listeners are set before the view model observers, and those observers can set the
     * listener again later.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_consultation_appointment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Observers are created once per view lifetime and update item visibility whenever the
        // view model emits. The parent flag is cached here because onOptionsItemSelected needs it.
        optionsMenu = menu
        // onPrepareOptionsMenu runs on every menu invalidation, and this identity check stops
        // duplicate observers from piling up; a recreated view has a new owner, so observers are
        // registered again for it.
        if (menuObserversOwner !== viewLifecycleOwner) {
            menuObserversOwner = viewLifecycleOwner
            FlowObserverImpl(
                viewLifecycleOwner,
                viewModel.isParent
            ) { data ->
                isParent = data
                // Each isParent emission re-evaluates edit visibility from isCreator, so it is
                // false for a non-creator whatever the parent flag is.
                optionsMenu?.findItem(R.id.edit_message)?.isVisible =
                        viewModel.isCreator()
            }

            FlowObserverImpl(
                viewLifecycleOwner,
                viewModel.checkingTranslationStatus
            ) { status ->
                optionsMenu?.findItem(R.id.translate)?.isVisible =
                    !status
            }
        }

        menu.findItem(R.id.edit_message).isVisible = true
        menu.findItem(R.id.action_close).isVisible = true

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Handled items return true; any other id falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.edit_message -> {
                viewModel.onEditClick(isParent)
                true
            }

            R.id.action_close -> {
                // Cancellation goes through a yes/no dialog, and the view model is only told on
                // confirmation.
                showCancelConfirmationDialog()
                true
            }

            R.id.translate -> {
                viewModel.onTranslateClick()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun initToolbar() {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.nc_toolbar)
        toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun initViews() {
        // Looks up the same nc_toolbar as initToolbar, so this listener replaces the one set
        // there; both finish the activity.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun initViewModel() = with(viewBinding) {
        // showProgress is LiveData, unlike the other sources, which go through FlowObserverImpl.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            flProgressLayout.visibility = if (it) View.VISIBLE else View.GONE
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.appointmentTitle) { data ->
            requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).title = data
        }

        // Online appointments use the tabbed pager, others show the details fragment alone
        FlowObserverImpl(viewLifecycleOwner, viewModel.isOnlineAppointment) { isOnline ->
            if (isOnline) {
                // Removes a details fragment left by an earlier offline emission. commitNow
                // completes the removal synchronously, before the pager is attached.
                requireActivity().supportFragmentManager.findFragmentByTag("AppointmentDetailsFragment")?.let {
                    requireActivity().supportFragmentManager.beginTransaction().remove(it)
                        .commitNow()
                }
                // Runs on every true emission, creating and attaching a fresh adapter and mediator
                // each time.
                initViewPager()
            } else {
                // The tag lookup keeps repeated false emissions from stacking several details
                // fragments. A missing id falls back to an empty string.
                if (requireActivity().supportFragmentManager.findFragmentByTag("AppointmentDetailsFragment") == null) {
                    requireActivity().supportFragmentManager.beginTransaction().add(
                        R.id.fragmentContainer,
                        AppointmentDetailsFragment.newInstance(arguments?.getString(APPOINTMENT_ID) ?: ""),
                        "AppointmentDetailsFragment"
                    ).commit()
                }
            }
        }

        // The three values of the emitted triple are passed in order, together with the cached
        // parent flag and the appointment id.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openBookAppointmentView) { data ->
            startActivity(
                BookingAppointmentActivity.newIntent(
                    requireContext(),
                    data.first,
                    data.second,
                    data.third,
                    isParent,
                    arguments?.getString(APPOINTMENT_ID)
                )
            )
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showDeadlineDialog) { dates ->
            val message = when {
                // With first "A" and second "B" the from-until text is used; with only "A" the
                // from text is used; otherwise the until text is used, even when both strings are
                // empty.
                dates.first.isNotEmpty() && dates.second.isNotEmpty() -> {
                    getString(R.string.available_booking_from_until).format(
                        dates.first,
                        dates.second
                    )
                }

                dates.first.isNotEmpty() -> {
                    getString(R.string.available_booking_from).format(
                        dates.first
                    )
                }

                else -> {
                    getString(R.string.available_booking_until).format(
                        dates.second
                    )
                }
            }
            // The dialog title is an empty string and no button callback is supplied.
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                message,
                null,
                true
            )
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.backToPreviousScreen) {
            // This class handles this event type in onParentTeacherInterviewEvent by finishing the
            // host activity; afterwards the navigation listener is set once more.
            SchoolFoxApplication.getEventBus().postSticky(ParentTeacherInterviewChangesEvent())
            val toolbar = requireActivity().findViewById<Toolbar>(R.id.nc_toolbar)
            toolbar.setNavigationOnClickListener {
                requireActivity().finish()
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.showIsSchoolTranslationNotAllowed) {
            DialogUtils.createAndShowDialog(
                requireActivity(),
                getString(R.string.translation_deactivated_by_school_administrator),
                getString(R.string.translation_deactivated)
            )
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showIsClassTranslationNotAllowed) {
            DialogUtils.createAndShowDialog(
                requireActivity(),
                getString(R.string.translation_deactivated_by_class_administrator),
                getString(R.string.translation_deactivated)
            )
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenAppointmentError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.you_do_not_have_access_to_appointment),
                {
                    // The refresh event is posted sticky before the activity finishes, so a
                    // subscriber registered later still receives it.
                    SchoolFoxApplication.getEventBus().postSticky(RefreshMeetingsEvent())
                    requireActivity().finish()
                },
                true
            )
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundAppointmentError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.appointment_does_not_exist),
                {
                    // Same flow as the forbidden case, differing only in the message.
                    SchoolFoxApplication.getEventBus().postSticky(RefreshMeetingsEvent())
                    requireActivity().finish()
                },
                true
            )
        }
    }

    private fun initViewPager() = with(viewBinding) {
        // The fragment itself is passed as the adapter's host, along with the appointment id, or
        // an empty string if it is missing.
        adapter = ConsultationAppointmentPagerAdapter(false, arguments?.getString(APPOINTMENT_ID) ?: "", this@ConsultationAppointmentBaseFragment)
        vpMessageContent.adapter = adapter
        TabLayoutMediator(
            tabMessages, vpMessageContent
        ) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.details)
                1 -> getString(R.string.video_room)
                else -> ""
            }
        }.attach()

        // All three callbacks are empty, so tab changes need nothing beyond the mediator's own
        // syncing.
        tabMessages.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun showCancelConfirmationDialog() {
        DialogsUtils.showYesNoDialog(
            requireContext(),
            "",
            getString(R.string.agreement_to_cancel_appointment),
            R.string.cancel_appointment,
            R.string.keep_appointment
        ) {
            // Runs only when the confirm button of the yes/no dialog is chosen.
            viewModel.cancelAppointmentConfirmation()
        }
    }

    /**
     * Being sticky, an event posted before registration is delivered once this is registered. A
     * reload happens only when the online status changed, which can switch the screen between the
     * pager and the details layout.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshMeetingsEvent(e: RefreshMeetingsEvent) {
        if (e.onlineStatusWasChanged) {
            viewModel.loadAppointment()
        }
    }

    /**
     * Finishes the host activity for any such event posted while it is shown (an event posted
     * earlier, still sticky for the lists, does not close a newly opened appointment).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParentTeacherInterviewEvent(e: ParentTeacherInterviewChangesEvent) {
        requireActivity().finish()
    }
}
