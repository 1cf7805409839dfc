/*
 * Shows a screen for planning an appointment inside a consultation: a searchable pupil list with
 * dividers, the chosen start time, and a save action in the host toolbar. The consultation id and
 * start time travel through fragment arguments into the Koin-built view model, which drives the
 * rest. Search text, list clicks and save taps go to the view model. Its flows and one LiveData
 * come back to update the list, the empty view, the time label, the progress overlay and the save
 * item. When the view model emits a close event, a sticky refresh event is posted on the app event
 * bus and the screen is popped.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.create_appointment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.getDayFromDate
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.toDDMMYY_COMMA_HHMM
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.events.RefreshMeetingsEvent
import com.renvirix.databinding.FragmentCreateAppointmentBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.adapter.ConsultationCreateAppointmentAdapter
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.adapter.ConsultationCreateAppointmentClickListener
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationCreateAppointmentFragment :
    BaseViewBindingFragment<ConsultationCreateAppointmentViewModel,
            FragmentCreateAppointmentBinding>(R.layout.fragment_create_appointment) {

    companion object {
        private const val CONSULTATION_ID_EXTRA = "CONSULTATION_ID_EXTRA"
        private const val APPOINTMENT_START_TIME_EXTRA = "APPOINTMENT_START_TIME_EXTRA"
        const val TAG = "ConsultationCreateAppointmentFragment"
        /**
         * Arguments are written here under the same keys the viewModel delegate reads, so both
         * sides must change together.
         */
        fun newInstance(
            consultationId: String,
            appointmentStartTime: Long
        ) = ConsultationCreateAppointmentFragment().apply {
            arguments = bundleOf(
                CONSULTATION_ID_EXTRA to consultationId,
                APPOINTMENT_START_TIME_EXTRA to appointmentStartTime
            )
        }
    }

    /**
     * With no arguments at all, the view model gets an empty id and 0L; a missing key alone
     * already yields 0L from getLong.
     */
    override val viewModel: ConsultationCreateAppointmentViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID_EXTRA) ?: "",
            arguments?.getLong(APPOINTMENT_START_TIME_EXTRA) ?: 0L
        )
    }
    override val viewBinding: FragmentCreateAppointmentBinding by viewBinding(CreateMethod.BIND)

    private var saveMenuItem: MenuItem? = null
    /**
     * Holds the last enabled value from the view model, since the flow can emit before the menu
     * exists; null means nothing has arrived yet, so the item keeps its default state.
     */
    private var isSaveEnabled: Boolean? = null

    private val adapter: ConsultationCreateAppointmentAdapter by lazy {
        // The cast only works while the view model implements the click listener; otherwise first
        // access to the adapter throws ClassCastException.
        ConsultationCreateAppointmentAdapter(viewModel as ConsultationCreateAppointmentClickListener)
    }

    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu callbacks are never called, so the save item would not
        // appear.
        setHasOptionsMenu(true)
    }

    private fun initToolbar() {
        // The toolbar belongs to the host activity, so this overwrites its title and navigation
        // icon each time init runs; the close icon acts as a back press.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).apply {
            title = getString(R.string.plan_appointment)
            subtitle = null
            setNavigationIcon(R.drawable.ic_close_new)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_consultation_appointment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_save)?.apply {
            isVisible = true
        }
        // Keeps the save item's enabled state tied to isSaveButtonEnabled for as long as the view
        // lifecycle is active. The observer is registered once in initViewModel.
        saveMenuItem = menu.findItem(R.id.action_save)
        // Applies any value cached before the menu was created.
        isSaveEnabled?.let { saveMenuItem?.isEnabled = it }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            viewModel.onSaveButtonClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        viewBinding.apply {
            createAppointmentRecycler.layoutManager = LinearLayoutManager(requireContext())
            createAppointmentRecycler.adapter = adapter

            val divider = requireContext().drawable(R.drawable.bg_divider)
            // The non-null assertion throws if the divider drawable cannot be resolved.
            createAppointmentRecycler.addItemDecoration(SimpleDividerItemDecoration(divider!!))

            // Each query change is forwarded unfiltered; searching and sorting happen in the view
            // model and return through sortedPupilsList.
            createAppointmentSearchView.setOnQueryChangeListener {
                viewModel.searchPupils(it)
            }
        }
    }

    private fun initViewModel() {
        FlowObserverImpl(viewLifecycleOwner, viewModel.isSaveButtonEnabled) {
            isSaveEnabled = it
            saveMenuItem?.isEnabled = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.sortedPupilsList) {
            adapter.setItems(it)
            viewBinding.createAppointmentEmptyListView.visibleOrGone(it.isEmpty())
        }

        // A new selection redraws the whole list so both the old and the new selected rows
        // refresh; null emissions are ignored.
        FlowObserverImpl(viewLifecycleOwner, viewModel.selectedPupil) {
            it?.let {
                adapter.notifyDataSetChanged()
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.appointmentStartDate) { appointmentStartDate ->
            appointmentStartDate?.let {
                // getDayFromDate yields a string resource id, so the label is the localized day
                // name, a comma, then the formatted date and time.
                viewBinding.createAppointmentTime.text =
                    getString(it.getDayFromDate()) + ", " + it.toDDMMYY_COMMA_HHMM()
            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) { isVisible ->
            isVisible?.let {
                viewBinding.createAppointmentProgressLayout.visibleOrGone(it)
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.closeScreenEvent) {
            // Posted as sticky so a subscriber that registers after this screen closes still
            // receives it.
            SchoolFoxApplication.eventBus.postSticky(RefreshMeetingsEvent(false))
            activity?.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Hides a keyboard the search field may have left open before the fragment goes away.
        hideKeyboard()
        super.onDestroy()
    }

}
