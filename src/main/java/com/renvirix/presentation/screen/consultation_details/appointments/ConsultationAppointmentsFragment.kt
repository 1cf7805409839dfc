/*
 * Shows one consultation's details and its appointment slots, with a view model that Koin builds
 * from the consultation id and parent flag held in the fragment arguments. init wires the click
 * handlers, then the list adapter, then the observers. The observers write the details into the
 * toolbar and text views and run the week pager. They also turn one-shot view-model emissions into
 * screen changes on the activity's fragmentContainer, new activities, dialogs and calendar writes.
 * Calendar writes go through a permission check, and bus events for interview or meeting changes
 * make the view model load again.
 */
package com.renvirix.presentation.screen.consultation_details.appointments

import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat.getColor
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.ConsultationCreateAppointmentFragment
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.data.model.consultations.ConsultationFrequencyType
import com.renvirix.presentation.screen.consultation.consultation_create_or_edit.CreateOrEditConsultationDayFragment
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.toDDMMYY
import com.renvirix.common.extension.toDDMMYY_COMMA_HHMM
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.RoleType
import com.renvirix.data.events.ParentTeacherInterviewChangesEvent
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.data.events.RefreshMeetingsEvent
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.model.message.EventCalendarParams
import com.renvirix.databinding.FragmentConsultationAppointmentDetailsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_appointment.ContainerConsultationAppointmentActivity
import com.renvirix.presentation.screen.consultation_appointment.booking.BookingAppointmentActivity
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityFragment
import com.renvirix.utils.CalendarUtils
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * Relies on its host activity to provide a view with id fragmentContainer and a MaterialToolbar
 * with id nc_toolbar, both looked up through requireActivity. Create it with newInstance so the
 * arguments exist.
 */
class ConsultationAppointmentsFragment(

) : BaseViewBindingFragment<ConsultationAppointmentsViewModel, FragmentConsultationAppointmentDetailsBinding>(R.layout.fragment_consultation_appointment_details) {

    companion object {

        const val TAG = "ConsultationAppointmentsFragment"
        /**
         * Argument keys, read both when the view model is built and when ids are passed on to the
         * edit and create screens.
         */
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val IS_PARENT = "IS_PARENT"

        /**
         * The appointmentId parameter is stored under CONSULTATION_ID and later handed on as the
         * consultation id.
         */
        fun newInstance(appointmentId: String, isParent: Boolean) =
            ConsultationAppointmentsFragment().apply {
                arguments = bundleOf(
                    CONSULTATION_ID to appointmentId,
                    IS_PARENT to isParent
                )
            }
    }

    /**
     * Both values go to Koin in this order. If the fragment has no arguments, both are null.
     */
    override val viewModel: ConsultationAppointmentsViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID),
            arguments?.getBoolean(IS_PARENT)
        )
    }

    /**
     * Stays null until initAdapter runs. Every use goes through ?., so list updates that arrive
     * before then are dropped.
     */
    private var adapter: ConsultationAppointmentAdapter? = null

    override val viewBinding: FragmentConsultationAppointmentDetailsBinding by viewBinding(
        CreateMethod.BIND
    )

    /**
     * Registered as a field initializer, because AndroidX needs launchers registered before the
     * fragment is created. Only the WRITE_CALENDAR result decides the outcome, and the
     * READ_CALENDAR result is ignored. The event that triggered the request is not kept here, so
     * on grant the view model is asked to carry on the add.
     */
    private val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions[android.Manifest.permission.WRITE_CALENDAR] == true) {
                viewModel.addEventToCalendar()
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.calendar_permission_denied,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items that other contributors put in the menu, so only this fragment's menu
        // shows.
        menu.clear()
        inflater.inflate(R.menu.menu_consultation_appointment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /** The menu is made again when the pages change: the edit item stays with the creator. */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Before the first details arrive, replayCache is empty and the cast yields null, so the
        // edit item is hidden. It is also hidden for parent details.
        val consultation = viewModel.consultationDetails.replayCache.lastOrNull() as? ConsultationByUserRole.ConsultationTeacherDetails
        menu.findItem(R.id.edit_message)?.isVisible = consultation != null && consultation.isCurrentUserCreator &&
            consultation.createdAsActorType.equals(RoleType.TEACHER.value, ignoreCase = true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.edit_message) {
            // The click is consumed even when no details have arrived yet; in that case nothing
            // opens.
            viewModel.consultationDetails.replayCache.lastOrNull()?.let { openEditConsultationDay(it) }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /** Edits the consultation day (its creator only), starting with its title, period and week days. */
    private fun openEditConsultationDay(consultation: ConsultationByUserRole) {
        // isRecurrent is true only when the frequency value maps to WEEKLY; any other frequency
        // opens the editor as non-recurrent.
        val data = ConsultationCreateOrEditData(
            consultationId = consultation.id,
            title = consultation.title,
            start = consultation.start,
            end = consultation.end,
            isRecurrent = ConsultationFrequencyType.get(consultation.frequency) == ConsultationFrequencyType.WEEKLY,
            recurrentWeekDays = consultation.daysOfWeek
        )
        // Replaces this screen in the activity's container and adds it to the back stack, so Back
        // returns here.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, CreateOrEditConsultationDayFragment.newInstance(data), CreateOrEditConsultationDayFragment.TAG)
            .addToBackStack(CreateOrEditConsultationDayFragment.TAG)
            .commit()
    }

    /**
     * The adapter must exist before initViewModel registers its observers, or list emissions would
     * hit a null adapter.
     */
    override fun init() {
        super.init()
        initViews()
        initAdapter()
        initViewModel()
    }

    private fun initViews() = with(viewBinding) {
        // With no arguments the screen acts as the teacher view.
        val isParent = arguments?.getBoolean(IS_PARENT) ?: false

        // Only teachers can page through weeks or edit availability; parents see neither control.
        llWeekChanger.visibleOrGone(isParent.not())
        btnEditAvailability.visibleOrGone(isParent.not())

        // The view model decides the new week, and the isPreviousBtnEnabled and isNextBtnEnabled
        // observers set whether the arrows can be pressed.
        ivBack.setOnSingleClickListener {
            viewModel.showPreviousWeek()
        }

        ivNext.setOnSingleClickListener {
            viewModel.showNextWeek()
        }

        // All three availability buttons open the same editor.
        btnSetAvailability.setOnSingleClickListener {
            openEditScreen()
        }

        btnSetAvailabilitySecondary.setOnSingleClickListener {
            openEditScreen()
        }

        btnEditAvailability.setOnSingleClickListener {
            openEditScreen()
        }

        // The spinner started by the swipe is cleared by the showProgress observer once loading
        // reports false.
        swipeRefresh.setOnRefreshListener {
            viewModel.onLoad()
        }
    }

    /**
     * If the id argument is missing, orEmpty passes an empty id to the editor.
     */
    private fun openEditScreen() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                EditAvailabilityFragment.newInstance(arguments?.getString(CONSULTATION_ID).orEmpty()),
                "EditAvailabilityFragment"
            )
            .addToBackStack("EditAvailabilityFragment")
            .commit()
    }

    /**
     * Row taps go straight to the view model through these method references.
     */
    private fun initAdapter() = with(viewBinding) {
        adapter = ConsultationAppointmentAdapter(
            viewModel::openHostInfo,
            viewModel::onCalendarClicked
        )

        rvAppointmentsList.layoutManager =
            LinearLayoutManager(requireContext())

        rvAppointmentsList.adapter = adapter
    }

    private fun initViewModel() = with(viewBinding) {
        // The swipe indicator mirrors the view model's progress state, including loads not started
        // by a swipe.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            swipeRefresh.isRefreshing = it
        }

        // Each FlowObserverImpl receives viewLifecycleOwner and a view-model flow, and runs its
        // block on each emitted value.
        FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDetails) {
            // The toolbar belongs to the activity, so its title and icon are reset here each time
            // new details arrive.
            val toolbar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
            toolbar.title = it.title
            toolbar.subtitle = null
            toolbar.setNavigationIcon(R.drawable.ic_left)

            tvTopic.text = it.title
            // Both ends use toDDMMYY and are joined with " - ".
            tvConsultationPeriod.text =
                "${it.start.toDDMMYY()} - ${it.end.toDDMMYY()}"

            val bookingStart = it.bookingStart
            val bookingDeadline = it.bookingDeadline
            // Shown when at least one booking bound is set; with neither set, the text below is
            // empty and the view is gone.
            tvDatesForBooking.visibleOrGone(
                bookingStart != null ||
                        bookingDeadline != null
            )

            // Four cases. Only a start gives parent_may_book followed by the from text, and only a
            // deadline gives the until_date text instead. Both give one combined string, and
            // neither gives an empty string. Only the single-bound texts are lowercased, with
            // Locale.ROOT, so the device language does not change the casing rules.
            val availabilityDates =
                if (bookingStart != null
                    && bookingDeadline == null
                ) {
                    "${getString(R.string.parent_may_book)}${
                        getString(
                            R.string.from,
                            bookingStart.toDDMMYY_COMMA_HHMM().lowercase(Locale.ROOT)
                        )
                    }"
                } else if (bookingStart == null
                    && bookingDeadline != null
                ) {
                    "${getString(R.string.parent_may_book)}${
                        getString(
                            R.string.until_date,
                            bookingDeadline.toDDMMYY_COMMA_HHMM().lowercase(Locale.ROOT)
                        )
                    }"
                } else if (bookingStart != null && bookingDeadline != null) {
                    // Both bounds are non-null in this branch, so the safe calls always yield
                    // formatted values.
                    getString(
                        R.string.parent_may_book_from_until,
                        it.bookingStart?.toDDMMYY_COMMA_HHMM(),
                        it.bookingDeadline?.toDDMMYY_COMMA_HHMM()
                    )
                } else {
                    ""
                }

            tvDatesForBooking.text = availabilityDates
            tvCreatedBy.text = getString(
                R.string.created_by,
                it.createdByUserName
            )

            // Uses the same rule as onPrepareOptionsMenu, so the edit item matches both when the
            // menu is built and when new details arrive.
            if (it is ConsultationByUserRole.ConsultationTeacherDetails) {
                val visibleMenuItem =
                    it.isCurrentUserCreator &&
                            it.createdAsActorType.equals(RoleType.TEACHER.value, ignoreCase = true)
                toolbar.menu?.findItem(R.id.edit_message)
                    ?.setVisible(visibleMenuItem)

            } else if (it is ConsultationByUserRole.ConsultationParentDetails) {
                // For a parent, the list shows the pupils carried in the details.
                adapter?.setItems(it.pupils)
                adapter?.notifyDataSetChanged()
            }
        }

        // The pair is destructured into the first and last day of the visible week.
        FlowObserverImpl(viewLifecycleOwner, viewModel.visibleWeekPeriod) { (from, to) ->
            tvDateRange.text = "${from.toDDMMYY()} - ${to.toDDMMYY()}"
        }

        // A disabled arrow gets the color_adbfd3 tint and an enabled one gets white, so its state
        // is visible as well as enforced.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isPreviousBtnEnabled) { enabled ->
            ivBack.isEnabled = enabled

            ivBack.imageTintList = ColorStateList.valueOf(
                if (enabled) {
                    getColor(root.resources, android.R.color.white, null)
                } else {
                    getColor(root.resources, R.color.color_adbfd3, null)
                }
            )
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.isNextBtnEnabled) { enabled ->
            ivNext.isEnabled = enabled

            ivNext.imageTintList = ColorStateList.valueOf(
                if (enabled) {
                    getColor(root.resources, android.R.color.white, null)
                } else {
                    getColor(root.resources, R.color.color_adbfd3, null)
                }
            )
        }

        // Each emission replaces the whole list and redraws every row.
        FlowObserverImpl(viewLifecycleOwner, viewModel.hostSlots) {
            adapter?.setItems(it)
            adapter?.notifyDataSetChanged()
        }

        // The triple's three parts go to the booking activity by position, together with the
        // parent flag from the arguments.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openBookAppointmentView) {
            startActivity(
                BookingAppointmentActivity
                    .newIntent(
                        requireContext(),
                        it.first,
                        it.second,
                        it.third,
                        arguments?.getBoolean(IS_PARENT) ?: false
                    )
            )
        }

        // Opens slot creation on the activity's container with the consultation id and the start
        // value emitted by the view model. Back returns here.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openCreateAppointmentView) { start ->
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    ConsultationCreateAppointmentFragment.newInstance(arguments?.getString(CONSULTATION_ID).orEmpty(), start),
                    ConsultationCreateAppointmentFragment.TAG
                )
                .addToBackStack(ConsultationCreateAppointmentFragment.TAG)
                .commit()
        }

        // Opens the appointment detail screen in its own activity, passing the emitted value
        // unchanged.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openAppointmentDetailsView) {
            startActivity(
                ContainerConsultationAppointmentActivity.newIntent(
                    requireContext(),
                    it
                )
            )
        }

        // The message is chosen by which strings are non-empty. With from "A" and until "B" it
        // uses the from-until text. With "A" and "" it uses the from text, and with "" and "B" it
        // uses the until text. Two empty strings also fall to the until text, with an empty value.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showDeadlineDialog) { (from, until) ->
            val message = when {
                from.isNotEmpty() && until.isNotEmpty() -> {
                    String.format(
                        getString(R.string.available_booking_from_until),
                        from,
                        until
                    )
                }

                from.isNotEmpty() -> {
                    String.format(
                        getString(R.string.available_booking_from),
                        from
                    )
                }
                else -> {
                    String.format(
                        getString(R.string.available_booking_until),
                        until
                    )
                }
            }

            // The dialog has an empty title and a null callback, so closing it has no further
            // effect.
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                message,
                null,
                true
            )
        }

        // getIntent returns a pair of the intent and the request code. The screen slides up while
        // the current one stays in place.
        FlowObserverImpl(viewLifecycleOwner, viewModel.onFeatureDisabled) { featureData ->
            ReadOnlyPlusFeatureHelper.getIntent(requireContext(), featureData)
                .apply {
                    startActivityForResult(first, second)
                    activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                }
        }

        // Only WRITE_CALENDAR is checked, but both calendar permissions are requested. If it is
        // already granted, the event is written at once; otherwise the launcher's callback takes
        // over.
        FlowObserverImpl(viewLifecycleOwner, viewModel.checkPermission) { event ->
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    android.Manifest.permission.WRITE_CALENDAR
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestMultiplePermissions.launch(
                    arrayOf(
                        android.Manifest.permission.WRITE_CALENDAR,
                        android.Manifest.permission.READ_CALENDAR
                    )
                )
            } else {
                addEventMessageToCalendar(event)
            }
        }

        // This path writes without a permission check; it is reached after the launcher reports
        // the grant.
        FlowObserverImpl(viewLifecycleOwner, viewModel.addEventToCalendar) { event ->
            addEventMessageToCalendar(event)
        }

        // When the view model reports no entries, the list is hidden.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showEmptyState) { isEmpty ->
            rvAppointmentsList.visibleOrGone(!isEmpty)
        }

        // Closing the dialog posts a sticky RefreshConsultationsListEvent before finishing the
        // activity. EventBus keeps the last sticky event, so a consultation list that registers
        // afterwards still receives it and reloads.
        FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenConsultationError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.you_do_not_have_access_to_consultation),
                {
                    SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                    requireActivity().finish()
                },
                true
            )
        }

        // Handled like the access error, but with a message saying the consultation does not
        // exist.
        FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundConsultationError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.consultation_does_not_exist),
                {
                    SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                    requireActivity().finish()
                },
                true
            )
        }
    }

    /**
     * Hands the event to CalendarUtils with the fragment's context; both calendar paths above end
     * here.
     */
    private fun addEventMessageToCalendar(event: EventCalendarParams) {
        CalendarUtils.addEventMessageToCalendar(
            requireContext(),
            event
        )
    }

    /**
     * Because the subscription is sticky, a change event posted before this subscriber registered
     * is still delivered once it registers. Delivery happens on the main thread and triggers a
     * full reload.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onParentTeacherInterviewEvent(event: ParentTeacherInterviewChangesEvent) {
        viewModel.onLoad()
    }

    /**
     * Same as the interview handler: any meeting change reloads the whole screen through onLoad.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshMeetingsEvent(event: RefreshMeetingsEvent) {
        viewModel.onLoad()
    }
}
