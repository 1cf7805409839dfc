/*
 * Lets the user edit the start and end times of consultation availability slots, with a save
 * action and a preview of the resulting time slots. Every user action is passed to an
 * EditAvailabilityViewModel taken from the parent fragment, so this screen and its parent share
 * one editing state. The view model answers through flows observed here, which refill the list,
 * update the toolbar subtitle, show error dialogs, close the screen or open the preview. The
 * latest emitted list is also copied into listForCheck, and that copy is what save and preview
 * receive.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.model.consultations.ConsultationAvailabilityItem
import com.renvirix.databinding.FragmentEditAvailabilitiesTimeBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability.preview.AvailabilitiesPreviewFragment
import com.renvirix.utils.DateTimeUtils
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EditAvailabilitiesTimeFragment :
    BaseViewBindingFragment<EditAvailabilityViewModel, FragmentEditAvailabilitiesTimeBinding>(R.layout.fragment_edit_availabilities_time) {

    companion object {
        const val TAG = "EditAvailabilitiesTimeFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val PATTERN_HH_MM = "HH:mm"

        /**
         * The consultation id is kept in the arguments bundle so it survives fragment recreation;
         * it is read only when the preview screen is opened.
         */
        fun newInstance(consultationId: String) = EditAvailabilitiesTimeFragment().apply {
            arguments = bundleOf(CONSULTATION_ID to consultationId)
        }
    }

    // Shared with the parent fragment, which owns the edit flow
    override val viewModel: EditAvailabilityViewModel by lazy { requireParentFragment().getViewModel<EditAvailabilityViewModel>() }
    /**
     * BIND attaches the binding to the view already inflated from the layout given to the base
     * constructor.
     */
    override val viewBinding: FragmentEditAvailabilitiesTimeBinding by viewBinding(createMethod = CreateMethod.BIND)

    private var adapter: AvailabilityItemsAdapter? = null

    /**
     * Mirror of the last list from availabilitiesListForInvitee. It stays empty until the first
     * emission, so save or preview before then passes an empty list.
     */
    private val listForCheck: MutableList<ConsultationAvailabilityItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by the activity or other fragments, so only the save
        // action from menu_save is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                viewModel.saveAvailabilities(listForCheck)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun init() {
        super.init()
        initToolbar()
        initViews()
        // The observers are registered before the adapter exists. The list observer calls the
        // adapter with ?., so an emission arriving before initAdapter would update listForCheck
        // but leave the RecyclerView unfilled.
        initViewModel()
        initAdapter()
    }

    private fun initToolbar() {
        val toolbar: MaterialToolbar = requireActivity().findViewById(R.id.nc_toolbar)
        toolbar.title = getString(R.string.availabilities)
        // The navigation click only asks the view model to discard edits; it does not pop the back
        // stack itself.
        toolbar.setNavigationOnClickListener {
            viewModel.resetEditedAvailabilities()
        }
    }

    private fun initViews() {
        viewBinding.tvViewMyTimeSlots.setOnClickListener { viewModel.openTimeslots(listForCheck) }
    }

    private fun initAdapter() {
        adapter = AvailabilityItemsAdapter(
            addSlot = { viewModel.addNextAvailableSlot(it) },
            changeSlot = { viewModel.changeNotAvailableSlot(it) },
            removeSlot = { viewModel.deleteAvailabilitySlot(it) },
            editAvailabilityStartTime = { text, model ->
                editAvailabilityTime(true, text, model)
            },
            editAvailabilityEndTime = { text, model ->
                editAvailabilityTime(false, text, model)
            }
        )
        viewBinding.rvAvailabilityTimeslot.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvAvailabilityTimeslot.adapter = adapter
    }

    private fun editAvailabilityTime(
        isStartTime: Boolean,
        text: CharSequence,
        model: ConsultationAvailabilityItem.Details
    ) {
        // A slot with no time yet opens the picker at midnight. For example, "" becomes 00:00,
        // while "09:30" opens at hour 9, minute 30.
        val time = if (text.isEmpty()) {
            "00:00"
        } else {
            text
        }
        val initialCalendar: Calendar = Calendar.getInstance()
        initialCalendar.time = DateTimeUtils.getDate(time.toString(), PATTERN_HH_MM)
        // The final true selects 24-hour mode, matching the HH:mm pattern used to parse the
        // current text. The chosen hour and minute are converted by DateTimeUtils and sent as
        // either the start or the end time of the same item.
        val timePickerDialog = TimePickerDialog(
            context,
            { _, hourOfDay, minute ->
                val result = DateTimeUtils.localFromHoursOfDayAndMinutes(hourOfDay, minute)
                if (isStartTime) {
                    viewModel.addStartTime(result, model)
                } else {
                    viewModel.addEndTime(result, model)
                }
            },
            initialCalendar[Calendar.HOUR_OF_DAY],
            initialCalendar[Calendar.MINUTE],
            true
        )
        timePickerDialog.show()
    }

    private fun initViewModel() {
        FlowObserverImpl(viewLifecycleOwner, viewModel.availabilityItemToChange) { data ->
            requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).apply {
                setSubtitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorBasicDarkBluishGrey))
                // A null className is shown as the all_classes string.
                subtitle = data.className ?: getString(R.string.all_classes)
            }
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.isPreviewEnabled) { isEnabled ->
            viewBinding.tvViewMyTimeSlots.isEnabled = isEnabled
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.notAllSlotsFilled) {
            // Both error dialogs use an empty title and a single neutral button.
            DialogsUtils.showDialogNeutralButton(requireContext(), "", getString(R.string.remove_or_fill_empty_slots), null, true)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.appointmentOverlapError) {
            DialogsUtils.showDialogNeutralButton(requireContext(), "", getString(R.string.overlap_error), null, true)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.availabilitiesListForInvitee) { list ->
            adapter?.setItems(list)
            // notifyDataSetChanged redraws every row after each new list. listForCheck is then
            // cleared and refilled, so it holds only the latest list and never an accumulated one.
            adapter?.notifyDataSetChanged()
            listForCheck.clear()
            listForCheck.addAll(list)
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeEditSlotsScreen) {
            // Popping the parent fragment manager's back stack returns to whatever entry was shown
            // before this screen.
            parentFragmentManager.popBackStack()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showMyTimeSlots) {
            // The preview receives the same consultation id; orEmpty supplies a fallback if the
            // argument is missing.
            val fragment = AvailabilitiesPreviewFragment.newInstance(arguments?.getString(CONSULTATION_ID).orEmpty())
            // Using addToBackStack means Back from the preview brings this screen back into
            // fl_container.
            parentFragmentManager.beginTransaction()
                .replace(
                    R.id.fl_container,
                    fragment,
                    "AvailabilitiesPreviewFragment"
                )
                .addToBackStack("AvailabilitiesPreviewFragment")
                .commit()
        }
    }
}
