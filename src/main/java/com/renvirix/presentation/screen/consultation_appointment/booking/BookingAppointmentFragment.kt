/*
 * Shows the bookable appointment slots for one day and turns the user's choices into view model
 * calls. init wires the toolbar, buttons and slot list to view model methods, then subscribes to
 * the view model's state and one-shot event streams and renders each one. Arguments stored by
 * newInstance become the view model's constructor parameters, so the keys and the parameter order
 * must stay in sync. Finishing events post a sticky event-bus message, record a tracking event and
 * close the host activity, so earlier screens can refresh.
 */
package com.renvirix.presentation.screen.consultation_appointment.booking

import android.net.Uri
import android.content.ActivityNotFoundException
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.data.events.ParentTeacherInterviewChangesEvent
import com.renvirix.data.events.RefreshMeetingsEvent
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.databinding.FragmentBookingAppointmentBinding
import com.renvirix.presentation.adapter.meeting.AppointmentSlotsAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanFragment
import com.renvirix.tracking.TrackingEvent
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.NewIntentUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Screen for displaying the appointment slots
 * of the selected day and processing the user's choice.
 */
class BookingAppointmentFragment :
    BaseViewBindingFragment<BookingAppointmentViewModel, FragmentBookingAppointmentBinding>(
        R.layout.fragment_booking_appointment
    ) {

    /**
     * View model created with the arguments passed to [newInstance]
     */
    override val viewModel by viewModel<BookingAppointmentViewModel> {
        // Parameter order must match the view model's Koin definition. Missing string keys fall
        // back to empty strings and a missing flag to false, but the appointment id has no default
        // and stays null when it was not passed.
        parametersOf(
            arguments?.getString(CONSULTATION_ID_EXTRA, ""),
            arguments?.getString(HOST_ID_EXTRA, ""),
            arguments?.getString(PUPIL_MASTER_ID_EXTRA, ""),
            arguments?.getBoolean(IS_PARENT_EXTRA, false),
            arguments?.getString(APPOINTMENT_ID_EXTRA)
        )
    }

    /**
     * BIND binds to the view already inflated from the layout given to the base constructor,
     * instead of inflating a new one.
     */
    override val viewBinding: FragmentBookingAppointmentBinding by viewBinding(CreateMethod.BIND)

    /**
     * Assigned in initAdapter. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: AppointmentSlotsAdapter

    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initAdapter()
        // Must run after initAdapter, because the meetingSlots observer calls adapter.submitList.
        // The toolbar menu must also already be inflated so the save-button observer can find its
        // item.
        initViewModel()
    }

    /**
     * Initializing the toolbar
     */
    private fun initToolbar() {
        viewBinding.tbToolbar.inflateMenu(R.menu.menu_booking_meeting_slots)
        viewBinding.tbToolbar.setNavigationOnClickListener {
            // Closes the whole host activity rather than popping this fragment.
            requireActivity().finish()
        }
        viewBinding.tbToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.save -> {
                    viewModel.onSaveClicked()
                    return@setOnMenuItemClickListener true
                }
            }
            // Returning false leaves unhandled menu items to other handlers.
            return@setOnMenuItemClickListener false
        }
    }

    /**
     * Initializing view
     */
    private fun initViews() {
        viewBinding.ivNext.setOnSingleClickListener {
            viewModel.onNextDateClicked()
        }
        viewBinding.ivBack.setOnSingleClickListener {
            viewModel.onPreviousDateClicked()
        }
        viewBinding.tvFilter.setOnSingleClickListener {
            viewModel.onFilterClicked()
        }
        // The observers that set isChecked in code also fire this listener when the state actually
        // changes, so those values flow back into onOnlineCheckChanged.
        viewBinding.swOnline.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onOnlineCheckChanged(isChecked)
        }
    }

    /**
     * Initializing the slots adapter
     */
    private fun initAdapter() {
        // Each slot toggle is passed to the view model; the list itself is only replaced through
        // the meetingSlots observer.
        adapter = AppointmentSlotsAdapter { viewModel.onSlotCheckChanged(it) }
        viewBinding.rvMeetingSlots.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvMeetingSlots.adapter = adapter
    }

    /**
     * Initializing viewModel
     */
    private fun initViewModel() {
        // Every observer below is given viewLifecycleOwner, so its callback is tied to this
        // fragment's view rather than to the fragment instance.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showPlaceholder) { isPlaceholderShown ->
            viewBinding.vgEmptyView.isVisible = isPlaceholderShown
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showEmptyState) { isEmpty ->
            viewBinding.llDate.isGone = isEmpty
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isSaveButtonEnabled) { isEnabled ->
            viewBinding.tbToolbar.menu?.findItem(R.id.save)?.isEnabled = isEnabled
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.title) { title ->
            viewBinding.tbToolbar.title = title
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isParent) { isParent ->
            viewBinding.llOnlineToggle.isGone = isParent
            viewBinding.tvAppointmentFor.isVisible = isParent
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isOnlineHintEnabled) { isEnabled ->
            viewBinding.tvOnlineEventHint.isVisible = isEnabled
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isRemainingUnitsEnabled) { isEnabled ->
            viewBinding.tvRemainingUnits.isVisible = isEnabled
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.featureRemainingUnits) { remainingUnits ->
            viewBinding.tvRemainingUnits.text =
                getString(R.string.remaining_minutes, remainingUnits)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isPreviousDateButtonEnabled) { isEnabled ->
            viewBinding.ivBack.isEnabled = isEnabled
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isNextDateButtonEnabled) { isEnabled ->
            viewBinding.ivNext.isEnabled = isEnabled
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isNextAndPreviousButtonsVisible) { isVisible ->
            viewBinding.ivNext.isVisible = isVisible
            // Same effect as setting isVisible, so both date arrows are always shown or hidden
            // together.
            viewBinding.ivBack.isGone = !isVisible
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.selectedDateText) { date ->
            val daysOfWeek = requireContext().resources.getStringArray(R.array.days_of_week)
            // The first value indexes the days_of_week array and the second is appended after a
            // comma. For example, first = 2 picks the third entry. An index outside the array
            // throws.
            viewBinding.tvDate.text = "${daysOfWeek[date.first]}, ${date.second}"
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.duration) { duration ->
            viewBinding.tvDuration.text =
                getString(R.string.duration_minutes, duration.toString())
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.pupilName) { pupil ->
            viewBinding.tvAppointmentFor.text = getString(R.string.appointment_for, pupil)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.meetingSlots) { slots ->
            adapter.submitList(slots)
        }
        // The pair carries the finished action and an id. CREATE and UPDATE send a refresh event
        // with that id, CANCEL sends a general change event, and other types post nothing. All
        // types still reach tracking and finish. The events are sticky so a subscriber that
        // registers after this activity closes still receives them.
        FlowObserverImpl(viewLifecycleOwner, viewModel.backToMainScreen) { (bookType, id) ->
            when (bookType) {
                BookType.CREATE,
                BookType.UPDATE -> {
                    SchoolFoxApplication.getEventBus().postSticky(RefreshMeetingsEvent(id))
                }
                BookType.CANCEL -> {
                    SchoolFoxApplication.getEventBus().postSticky(ParentTeacherInterviewChangesEvent())
                }
                else -> Unit
            }
            // Recorded for every book type, including cancellation.
            trackingClient.trackEvent(TrackingEvent.Action.ParentsEveningBook)
            requireActivity().finish()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showAllSlotsFilter) { showFreeOnly ->
            viewBinding.tvFilter.text = if (showFreeOnly) {
                getString(R.string.show_free_slots)
            } else {
                getString(R.string.show_all)
            }
        }
        // Unlike the other streams, this one is observed as LiveData. The Fade targets only the
        // progress overlay, so only its appearance and disappearance are animated.
        viewModel.showProgress.observe(viewLifecycleOwner) { isShown ->
            TransitionManager.beginDelayedTransition(
                viewBinding.root,
                Fade().addTarget(viewBinding.flProgressLayout)
            )
            viewBinding.flProgressLayout.isVisible = isShown
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isOnlineAppointment) { isOnline ->
            viewBinding.swOnline.isChecked = isOnline
        }
        // Payload-free event. Forcing the switch off also reports false to onOnlineCheckChanged
        // through the switch listener.
        FlowObserverImpl(viewLifecycleOwner, viewModel.uncheckedOnlineSwitcher) {
            viewBinding.swOnline.isChecked = false
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showUpsellingDialog) {
            // Dialog with an empty title. The more_infos button calls onMoreInfosClicked, and the
            // ok button does nothing.
            DialogsUtils.showDialogNoCaps(
                requireContext(),
                "",
                getString(R.string.reached_minutes_limit),
                R.string.more_infos,
                R.string.ok,
                object : DialogsUtils.YesNoButtonListener {
                    override fun onYesButtonClicked() {
                        viewModel.onMoreInfosClicked()
                    }

                    override fun onNoButtonClicked() = Unit
                }
            )
        }
        // hasMorePlan chooses between the two URL templates, and id is formatted into the chosen
        // one.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openWebPriceCalculator) { (id, hasMorePlan) ->
            val linkRes =
                if (hasMorePlan) R.string.url_price_calculator else R.string.url_upgrade_plan
            val url = getString(linkRes, id)
            // A Custom Tab is used when a supporting package is found. Otherwise, or if launching
            // the tab throws ActivityNotFoundException, the URL goes to openBrowser.
            val packageName = CustomTabsHelper.getPackageNameToUse(requireContext())
            if (packageName == null) {
                openBrowser(url)
            } else {
                val customTabsIntent = NewIntentUtils.getCustomTabIntent(packageName, requireContext())
                try {
                    customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
                } catch (e: ActivityNotFoundException) {
                    openBrowser(url)
                }
            }
        }
        // Adds the upgrade screen on top inside the activity's fragmentContainer, sliding it up
        // while the current content stays put. Because it uses add rather than replace, this
        // screen remains beneath it. No back-stack entry is recorded.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showContactAdminPopUp) {
            val fragmentTransaction = requireActivity()
                .supportFragmentManager
                .beginTransaction()

            fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.stay
            )

            fragmentTransaction.add(
                R.id.fragmentContainer,
                UpgradePlanFragment.newInstance(),
                "UpgradePlanFragment"
            )

            fragmentTransaction.commit()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showCancelConfirmationDialog) {
            showCancelConfirmationDialog()
        }
        // Access denied: posts a change event so earlier screens reload, then closes the activity
        // once the dialog's button is pressed.
        FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenAppointmentError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.you_do_not_have_access_to_appointment),
                {
                    SchoolFoxApplication.getEventBus().postSticky(ParentTeacherInterviewChangesEvent())
                    requireActivity().finish()
                },
                true
            )
        }
        // Missing appointment: closes the activity without posting any event.
        FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundAppointmentError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.appointment_does_not_exist),
                {
                    requireActivity().finish()
                },
                true
            )
        }
    }

    /**
     * Only the cancel_appointment button triggers the view model. The keep_appointment button just
     * dismisses the dialog.
     */
    private fun showCancelConfirmationDialog() {
        DialogsUtils.showYesNoDialog(
            requireContext(),
            "",
            getString(R.string.agreement_to_cancel_appointment),
            R.string.cancel_appointment,
            R.string.keep_appointment,
            {
                viewModel.cancelAppointmentConfirmation()
            }
        )
    }

    companion object {

        const val TAG = "BookingAppointmentSlotsFragment"

        /**
         * These keys are written only by newInstance and read only by the viewModel block above,
         * so renaming one requires changing both places.
         */
        private const val CONSULTATION_ID_EXTRA = "ID_EXTRA"
        private const val HOST_ID_EXTRA = "HOST_ID_EXTRA"
        private const val PUPIL_MASTER_ID_EXTRA = "PUPIL_MASTER_ID_EXTRA"
        private const val IS_PARENT_EXTRA = "IS_PARENT_EXTRA"
        private const val APPOINTMENT_ID_EXTRA = "APPOINTMENT_ID_EXTRA"

        /**
         * appointmentId defaults to null and is stored as a null bundle entry, which the view
         * model receives as null.
         */
        fun newInstance(
            id: String,
            hostId: String,
            pupilMasterDataId: String,
            isParent: Boolean,
            appointmentId: String? = null,
        ): BookingAppointmentFragment {
            return BookingAppointmentFragment()
                .apply {
                    arguments = bundleOf(
                        CONSULTATION_ID_EXTRA to id,
                        HOST_ID_EXTRA to hostId,
                        PUPIL_MASTER_ID_EXTRA to pupilMasterDataId,
                        IS_PARENT_EXTRA to isParent,
                        APPOINTMENT_ID_EXTRA to appointmentId
                    )
                }
        }
    }
}
