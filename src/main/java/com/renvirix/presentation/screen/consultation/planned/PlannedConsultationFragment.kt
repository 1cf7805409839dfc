/*
 * Shows the planned consultation appointments for the organization id passed to newInstance,
 * through a view model built with that id. View model flows drive the refresh spinner, the empty
 * state, the list, the upgrade screen and an access-denied dialog. Pull-to-refresh and a sticky
 * event bus subscription both force a reload. Adding to the calendar runs from the adapter
 * callback to the view model, then through a permission check here, and ends in
 * addEventMessageToCalendar, which writes the event through CalendarUtils.
 */
package com.renvirix.presentation.screen.consultation.planned

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.visible
import com.renvirix.data.events.ParentTeacherInterviewChangesEvent
import com.renvirix.data.events.ReloadInventoryEvent
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.data.model.message.EventCalendarParams
import com.renvirix.databinding.FragmentPlannedConsultationsListBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_appointment.ContainerConsultationAppointmentActivity
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.renvirix.utils.CalendarUtils
import com.renvirix.utils.DialogsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PlannedConsultationFragment :
    BaseViewBindingFragment<PlannedConsultationViewModel, FragmentPlannedConsultationsListBinding>(R.layout.fragment_planned_consultations_list) {

    /**
     * The id comes from the arguments bundle filled by newInstance, so it is null if the fragment
     * was created another way or was given a null id.
     */
    override val viewModel by viewModel<PlannedConsultationViewModel> { parametersOf(arguments?.getString(ORGANIZATION_ID)) }
    override val viewBinding by viewBinding<FragmentPlannedConsultationsListBinding>()

    /**
     * The first callback opens the appointment detail screen by id. The second passes the whole
     * appointment to the view model, which starts the calendar flow.
     */
    private val adapter by lazy {
        PlannedConsultationsAdapter(
            { appointmentId ->
                startActivity(
                    ContainerConsultationAppointmentActivity.newIntent(
                        requireContext(),
                        appointmentId
                    )
                )
            }, { appointment -> viewModel.onAddToCalendarClick(appointment) }
        )
    }

    /**
     * The launcher is a property initializer, so it is registered while the fragment is being
     * created, which is when registerForActivityResult must be called. Only the WRITE_CALENDAR
     * result decides the outcome, and the READ_CALENDAR answer is ignored.
     */
    private val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (it[Manifest.permission.WRITE_CALENDAR] == true) {
                // The launcher result does not carry the appointment, so the view model must still
                // hold the one it sent on checkPermission.
                viewModel.addEventToCalendar()
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.calendar_permission_denied,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    /**
     * The observers are registered last, so the RecyclerView and the refresh layout they update
     * are already set up.
     */
    override fun init() {
        super.init()
        initAdapter()
        initViews()
        initViewModel()
    }

    private fun initAdapter() = viewBinding.run {
        rvConsultationAppointments.adapter = adapter
        rvConsultationAppointments.layoutManager = LinearLayoutManager(requireContext())
        // The non-null assertion throws if the drawable extension returns null for the divider
        // resource.
        val dividerDrawable = requireContext().drawable(R.drawable.bg_divider)!!
        rvConsultationAppointments.addItemDecoration(SimpleDividerItemDecoration(dividerDrawable))
    }

    private fun initViews() = viewBinding.run {
        srlContainer.setOnRefreshListener {
            viewModel.onLoad(force = true)
        }
        // The empty state starts out visible and stays so until showEmptyState emits.
        llEmptyState.visible()
    }

    private fun initViewModel() = viewBinding.run {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            srlContainer.isRefreshing = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.showEmptyState) {
            llEmptyState.isVisible = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.consultationAppointmentsList) {
            adapter.submitList(it)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.onFeatureDisabled) {
            // The helper returns a pair of an intent and its request code, which are used together
            // to start the screen for a result.
            val (intent, requestCode) = ReadOnlyPlusFeatureHelper.getIntent(requireContext(), it)
            startActivityForResult(intent, requestCode)
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }

        // Only WRITE_CALENDAR is checked. If it is already granted, the event is written at once.
        // Otherwise both calendar permissions are requested, and the flow continues in the
        // launcher callback above.
        FlowObserverImpl(viewLifecycleOwner, viewModel.checkPermission) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_CALENDAR
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestMultiplePermissions.launch(
                    arrayOf(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                    )
                )
            } else {
                addEventMessageToCalendar(it)
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.addEventToCalendar) {
            addEventMessageToCalendar(it)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenFeatureError) {
            // The dialog has an empty title. Its neutral action posts a sticky
            // ReloadInventoryEvent before closing the activity, so a subscriber that registers
            // later still receives it.
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                getString(R.string.you_dont_have_access_pupils_lists),
                {
                    SchoolFoxApplication.getEventBus()
                        .postSticky(ReloadInventoryEvent())
                    requireActivity().finish()
                },
                true
            )
        }
    }

    private fun addEventMessageToCalendar(consultationAppointment: ConsultationAppointment) {
        // No online link is set, and the appointment's hostsInfo is used as the event place.
        val calendarParams = EventCalendarParams(
            dateTimeStart = consultationAppointment.start,
            onlineLink = null,
            dateTimeEnd = consultationAppointment.end,
            title = consultationAppointment.title,
            place = consultationAppointment.hostsInfo,
            host = consultationAppointment.hostName
        )
        CalendarUtils.addEventMessageToCalendar(requireContext(), calendarParams)
    }

    /**
     * Because the subscription is sticky, an event posted before this subscriber registers is
     * still delivered once it registers, always on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onParentTeacherInterviewEvent(event: ParentTeacherInterviewChangesEvent) {
        viewModel.onLoad(force = true)
    }

    companion object {
        private const val ORGANIZATION_ID = "ORGANIZATION_ID"

        /**
         * A null organizationId is stored as is and reaches the view model as a null parameter.
         */
        fun newInstance(organizationId: String?) =
            PlannedConsultationFragment().apply {
                arguments = bundleOf(
                    ORGANIZATION_ID to organizationId
                )
            }

        const val TAG = "PlannedConsultationFragment"
    }
}
