/*
 * Sets up the screen where a consultation's appointment slots are set. It holds a duration picker
 * with a free-text duration, a "same for all" switch, a list of per-class availabilities, and the
 * host and invited classes. User input goes straight to EditAvailabilityViewModel. Each flow that
 * view model exposes is observed in initViewModel to update views, open child screens in
 * fl_container, show dialogs or leave the screen. The arguments written by newInstance are read
 * back as Koin parameters for the view model, and the creation flag among them decides which menu
 * action shows and whether the participants and details screens can open.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import android.os.Bundle
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.data.enums.AppointmentDuration
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.databinding.FragmentEditAvailabilityBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.additional_details.CreateConsultationDetailsFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability.EditAvailabilitiesTimeFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.ChooseConsultationParticipantsFragment
import com.renvirix.ui.adapters.SpinnerAdapterWithHint
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EditAvailabilityFragment :
    BaseViewBindingFragment<EditAvailabilityViewModel, FragmentEditAvailabilityBinding>(
        R.layout.fragment_edit_availability
    ) {
    /**
     * Resolved lazily through Koin with the id, the creation flag and the create/edit data from
     * the arguments, in that order; with no arguments the id and data are null and the flag is
     * false.
     */
    override val viewModel: EditAvailabilityViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID),
            arguments?.getBoolean(IS_CONSULTATION_CREATION) ?: false,
            arguments?.getParcelable<ConsultationCreateOrEditData>(CONSULTATION_DATA)
        )
    }
    override val viewBinding: FragmentEditAvailabilityBinding by viewBinding(CreateMethod.BIND)
    /**
     * Lazy, so the slot observer and initAdapter share one instance whichever touches it first; a
     * row click only reports the item to the view model, and the time screen opens once
     * availabilityItemToChange emits.
     */
    private val adapter: ClassesAvailabilityAdapter by lazy {
        ClassesAvailabilityAdapter { availability ->
            viewModel.selectAvailabilityItem(availability)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu calls, so
        // neither menu action would show.
        setHasOptionsMenu(true)
    }

    override fun onPause() {
        super.onPause()
        // Closes the soft keyboard whenever this screen pauses, so it is not left open over the
        // next screen.
        hideKeyboard()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_consultation_appointment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Shown only when editing an existing consultation; since action_next is shown only during
        // creation, at most one of the two is visible, and both end in setAppointment.
        menu.findItem(R.id.inform_patent)?.apply {
            isVisible = !viewModel.isConsultationCreation
        }
        // While a consultation day is created or edited, the details for parents come next.
        menu.findItem(R.id.action_next)?.isVisible = viewModel.isConsultationCreation

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.inform_patent, R.id.action_next -> {
                viewModel.setAppointment()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Observers are registered before the list gets its adapter and layout manager; the adapter is
     * lazy, so an early slot emission still has an instance to receive it.
     */
    override fun init() {
        super.init()
        initToolbar()
        initSpinner()
        initViews()
        initViewModel()
        initAdapter()
    }

    private fun initToolbar() {
        // The toolbar belongs to the host activity, so this screen needs a host that has
        // nc_toolbar in its layout.
        val toolBar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
        toolBar.setNavigationIcon(R.drawable.ic_close_new)
        toolBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initViews() {
        // The tag is used both as the fragment tag and as the back stack name, so back returns to
        // this screen.
        viewBinding.tvParticipants.setOnSingleClickListener { openChildScreen(participantsScreen(), "ChooseConsultationParticipantsFragment") }
        viewBinding.scSameForAll.apply {
            // Each change of the switch, on or off, goes to the view model.
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.setSameAvailabilitiesForAll(isChecked)
            }
        }
    }

    private fun initSpinner(): TextWatcher {
        viewBinding.cisDuration.also {
            it.setSpinnerLabel(getString(R.string.duration_of_appointment))
            it.setSpinnerIcon(R.drawable.ic_clock)
        }
        // Spinner positions follow this array: 0 quarter, 1 half, 2 three quarters, 3 hour, 4
        // other, 5 the trailing empty entry; the clicked position is exactly what
        // selectDurationTime receives, so picking the third entry sends 2.
        val courseNames = arrayOf(
            getString(AppointmentDuration.QUARTER.res, AppointmentDuration.QUARTER.value),
            getString(AppointmentDuration.HALF.res, AppointmentDuration.HALF.value),
            getString(
                AppointmentDuration.THREE_QUARTERS.res, AppointmentDuration.THREE_QUARTERS.value
            ),
            getString(AppointmentDuration.HOUR.res, AppointmentDuration.HOUR.value),
            getString(AppointmentDuration.OTHER.res),
            ""
        )

        val spinnerAdapter = SpinnerAdapterWithHint(
            activity, R.layout.spinner_item_white, courseNames
        )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        viewBinding.cisDuration.apply {
            setAdapter(spinnerAdapter, courseNames)
            // Preselects position 0, the quarter-hour entry, in the view only; the view model is
            // not told from here.
            setSelection(0)
            setOnItemClickListener { _, p1, position, _ ->
                p1.isSelected = true
                viewModel.selectDurationTime(position)
            }
        }

        // Blank text is not forwarded, so clearing the field leaves the view model with the last
        // non-blank duration it received.
        return viewBinding.etCustomDuration.doAfterTextChanged { text ->
            if (!text.isNullOrBlank()) {
                viewModel.setAppointmentDuration(text.toString())
            }
        }
    }

    private fun initAdapter() {
        viewBinding.rvAvailabilities.adapter = adapter
        viewBinding.rvAvailabilities.layoutManager = LinearLayoutManager(requireContext())
        val drawable = requireContext().drawable(R.drawable.bg_divider)
        // The !! requires bg_divider to resolve; the decoration draws it between rows of the
        // vertical list.
        val dividerDecoration = SimpleDividerItemDecoration(drawable!!)
        viewBinding.rvAvailabilities.addItemDecoration(dividerDecoration)
    }

    private fun initViewModel() {
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            viewBinding.progressBar.isVisible = showProgress
        }

        // Each subtitle emission rewrites the title, subtitle colour and navigation listener as
        // well, so the toolbar looks and behaves the same after every subtitle change.
        FlowObserverImpl(viewLifecycleOwner, viewModel.toolbarSubtitle) { sTitle ->
            val toolBar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
            toolBar.title = getString(R.string.set_appointments)
            toolBar.setSubtitleTextColor(
                ContextCompat.getColor(requireContext(), R.color.colorBasicDarkBluishGrey)
            )
            toolBar.subtitle = sTitle
            toolBar.setNavigationOnClickListener {
                onBackPressed()
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.hostDetails) { host ->
            viewBinding.tvHostDetails.text = host
        }

        // The invited classes; while a consultation day is created or edited they are chosen here.
        FlowObserverImpl(viewLifecycleOwner, viewModel.hostDetailsState) { details ->
            details ?: return@FlowObserverImpl
            // Invitees 1A and 2B give "1A, 2B", because joinToString defaults to a comma and a
            // space; an empty list shows the no-participants text only during creation and blank
            // text while editing.
            viewBinding.tvParticipants.text = details.invitees.joinToString { it.className }.ifEmpty {
                if (viewModel.isConsultationCreation) getString(R.string.consultation_no_participants) else ""
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.openAdditionalDetails) {
            // Goes through openChildScreen, so this has no effect unless the consultation is being
            // created.
            openChildScreen(
                CreateConsultationDetailsFragment.newInstance(arguments?.getString(CONSULTATION_ID), true),
                "CreateConsultationDetailsFragment"
            )
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.availabilitiesSlots) { slotsList ->
            adapter.submitList(slotsList)
            // The full rebind redraws every row even when submitList finds nothing new, and the
            // view model's save step then runs after every slot emission, the first included.
            adapter.notifyDataSetChanged()
            viewModel.saveAvailabilitiesAfterSwitch()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.durationPeriod) { durationTime ->
            viewBinding.etCustomDuration.isVisible = durationTime == AppointmentDuration.OTHER
        }

        // The emitted value is ignored; every emission shows the error dialog, whose button has no
        // action.
        FlowObserverImpl(viewLifecycleOwner, viewModel.appointmentDurationError) { show ->
            DialogsUtils.showDialogNeutralButton(
                requireContext(), "",
                getString(R.string.appointment_duration_error), null, true
            )
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.appointmentTimeSlotsEmpty) { show ->
            DialogsUtils.showYesNoDialog(
                requireContext(), "",
                getString(R.string.you_did_not_set_time),
                R.string.proceed
            ) {
                // Runs only on the proceed answer; declining just closes the dialog and nothing is
                // saved.
                viewModel.saveAppointmentWithoutTimeSlots()
            }
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.availabilityItemToChange) {
            openEditAppointmentTimeScreen()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.closeEditScreen) {
            onBackPressed()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenConsultationError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(), "",
                getString(R.string.you_do_not_have_access_to_consultation),
                {
                    // Posted sticky before the activity finishes, so a consultations list that
                    // subscribes later still receives the refresh; the not-found case below does
                    // the same.
                    SchoolFoxApplication.getEventBus()
                        .postSticky(RefreshConsultationsListEvent())
                    requireActivity().finish()
                }, true
            )
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundConsultationError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(), "",
                getString(R.string.consultation_does_not_exist),
                {
                    SchoolFoxApplication.getEventBus()
                        .postSticky(RefreshConsultationsListEvent())
                    requireActivity().finish()
                }, true
            )
        }
    }

    /**
     * Unlike openChildScreen, this is not limited to creation, so slots can be changed while
     * editing too; a missing id is passed on as an empty string.
     */
    private fun openEditAppointmentTimeScreen() {
        hideKeyboard()
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        ft.replace(
            R.id.fl_container,
            EditAvailabilitiesTimeFragment.newInstance(arguments?.getString(CONSULTATION_ID) ?: ""),
            "EditAvailabilitiesTimeFragment"
        )
            .addToBackStack("EditAvailabilitiesTimeFragment")
        ft.commit()
    }

    /**
     * The host's user id is null while hostDetailsState holds no value yet.
     */
    private fun participantsScreen(): Fragment = ChooseConsultationParticipantsFragment.newInstance(
        arguments?.getString(CONSULTATION_ID), viewModel.hostDetailsState.value?.userId, true
    )

    /** A step of creating or editing the day, over this screen (back returns here). */
    private fun openChildScreen(fragment: Fragment, tag: String) {
        // When editing an existing consultation this returns at once, which disables the
        // participants tap and the details step in that mode.
        if (!viewModel.isConsultationCreation) return
        hideKeyboard()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    private fun onBackPressed() {
        // Toolbar close and closeEditScreen both leave through the activity's back handling rather
        // than popping fragments here.
        requireActivity().onBackPressed()
    }

    companion object {

        const val TAG: String = "EditAvailabilityFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val IS_CONSULTATION_CREATION = "IS_CONSULTATION_CREATION"
        private const val CONSULTATION_DATA = "CONSULTATION_DATA"

        /**
         * Creation defaults to false and data to null; a null parcelable is stored as it is and
         * read back as null for the view model.
         */
        fun newInstance(
            consultationId: String,
            isConsultationCreation: Boolean = false,
            consultationData: ConsultationCreateOrEditData? = null,
        ): EditAvailabilityFragment {
            val f = EditAvailabilityFragment()
            val args = Bundle()
            args.putString(CONSULTATION_ID, consultationId)
            args.putBoolean(IS_CONSULTATION_CREATION, isConsultationCreation)
            args.putParcelable(CONSULTATION_DATA, consultationData)
            f.arguments = args
            return f
        }
    }
}
