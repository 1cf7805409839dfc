/*
 * Shows the screen for creating or editing a consultation day. It reads a
 * ConsultationCreateOrEditData from the fragment arguments, hands it to the view model, and fills
 * the form from it. Every user edit goes to the view model: title, start and end date, frequency
 * and week-day checkboxes. The view model's flows and LiveData come back to refresh the fields,
 * the error label, the progress layout and the Next menu item, and to open the date picker or move
 * on to EditAvailabilityFragment. The flow observer writes nextButtonEnabled, and
 * onPrepareOptionsMenu reads it when the menu is rebuilt.
 */
package com.renvirix.presentation.screen.consultation.consultation_create_or_edit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.bundleOf
import androidx.core.view.children
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.color
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.setTextSafely
import com.renvirix.common.extension.toDDMMYY
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.data.model.consultations.ConsultationFrequencyType
import com.renvirix.databinding.FragmentCreateOrEditConsultationDayBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityFragment
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Date

class CreateOrEditConsultationDayFragment :
    BaseViewBindingFragment<CreateOrEditConsultationDayViewModel, FragmentCreateOrEditConsultationDayBinding>(
    layoutId = R.layout.fragment_create_or_edit_consultation_day
) {

    companion object {
        const val TAG = "CreateOrEditConsultationDayFragment"
        private const val CONSULTATION_DATA_EXTRA = "CONSULTATION_DATA_EXTRA"

        /**
         * The data is put in the fragment arguments as a Parcelable, so the framework restores it
         * after the fragment is recreated.
         */
        fun newInstance(consultationData: ConsultationCreateOrEditData): CreateOrEditConsultationDayFragment {
            val createOrEditConsultationDayFragment = CreateOrEditConsultationDayFragment()
            createOrEditConsultationDayFragment.arguments = bundleOf(
                CONSULTATION_DATA_EXTRA to consultationData
            )
            return createOrEditConsultationDayFragment
        }
    }

    /**
     * The lazy consultationData is resolved when Koin first builds the view model, so the view
     * model and this screen start from the same object.
     */
    override val viewModel by viewModel<CreateOrEditConsultationDayViewModel> { parametersOf(consultationData) }
    override val viewBinding by viewBinding<FragmentCreateOrEditConsultationDayBinding>(CreateMethod.BIND)

    /**
     * Missing arguments fall back to a default ConsultationCreateOrEditData. Its consultationId is
     * then treated like any other empty id: create-mode toolbar title and no delete button.
     */
    private val consultationData by lazy {
        arguments?.getParcelable<ConsultationCreateOrEditData>(CONSULTATION_DATA_EXTRA)
            ?: ConsultationCreateOrEditData()
    }

    /**
     * Starts true, so the Next item is enabled until isNextButtonEnabled emits for the first time.
     */
    private var nextButtonEnabled = true

    /**
     * initViews runs before initViewModel, so the views and their listeners exist before the
     * observers start writing values into them.
     */
    override fun init() {
        super.init()

        initToolbar()
        initViews()
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call the fragment never receives onCreateOptionsMenu or
        // onPrepareOptionsMenu, and the Next item never appears.
        setHasOptionsMenu(true)
    }

    private fun initToolbar() {
        // The toolbar belongs to the activity, not to this layout, so its title, subtitle and
        // navigation handler are overwritten each time this screen initialises. An empty
        // consultationId gives the "new" title; any other value gives the "edit" title.
        val toolbar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
        toolbar.title = getString(if (consultationData.consultationId.isEmpty()) R.string.new_consultation_day else R.string.edit_consultation_day)
        toolbar.subtitle = null
        toolbar.setNavigationIcon(R.drawable.ic_close_new)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_consultation_appointment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_next)?.isVisible = true
        // Visibility is forced on every prepare; the enabled state is the last value from the
        // view model's flow.
        menu.findItem(R.id.action_next)?.isEnabled = nextButtonEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_next -> {
                // Next only notifies the view model; moving to the next screen happens later,
                // through openEditConsultationAvailabilityEvent.
                viewModel.onNextButtonClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initViews() {
        with(viewBinding) {
            // Deleting is offered only for a consultation that already has an id.
            removeConsultationDayButton.visibleOrGone(consultationData.consultationId.isNotEmpty())
            removeConsultationDayButton.setOnClickListener { showDeleteConsultationDayConfirmationDialog() }
            consultationDayTitleValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Each change sends the full current text to the view model, not the changed span.
                override fun afterTextChanged(s: Editable) {
                    viewModel.onConsultationDayTitleChanged(s.toString())
                }
            })
            consultationDayTimeStartValue.setOnSingleClickListener {
                hideKeyboard()
                viewModel.onConsultationDateClicked(isStartDateClicked = true)
            }
            consultationDayTimeEndValue.setOnSingleClickListener {
                hideKeyboard()
                viewModel.onConsultationDateClicked(isStartDateClicked = false)
            }
            // The selected frequency is later found by comparing entry text with
            // R.string.frequency_weekly, so that string must appear exactly in this array.
            val consultationFrequencyList = resources.getStringArray(R.array.consultation_frequency)
            val spinnerAdapter =
                ArrayAdapter(requireContext(), R.layout.item_spinner, consultationFrequencyList)
            consultationFrequenceSpinner.adapter = spinnerAdapter
            // The starting selection comes from isRecurrent: true selects the weekly entry, false
            // selects the never entry.
            val listIndexFrequency =
                consultationFrequencyList.indexOf(getString(if (consultationData.isRecurrent) R.string.frequency_weekly else R.string.frequency_never))
            consultationFrequenceSpinner.setSelection(listIndexFrequency)
            consultationFrequenceSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    hideKeyboard()
                    val consultationFrequencyType: ConsultationFrequencyType

                    // Only the weekly entry maps to WEEKLY and shows the week-day title,
                    // checkboxes and divider. Every other entry maps to ONCE and hides them.
                    if (consultationFrequencyList[position] == getString(R.string.frequency_weekly)) {
                        consultationFrequencyType = ConsultationFrequencyType.WEEKLY
                        consultationFrequencyDaysTitle.visible()
                        consultationFrequencyDaysView.visible()
                        divider3.visible()
                    } else {
                        consultationFrequencyType = ConsultationFrequencyType.ONCE
                        consultationFrequencyDaysTitle.gone()
                        consultationFrequencyDaysView.gone()
                        divider3.gone()
                    }
                    viewModel.onConsultationFrequencySelected(consultationFrequencyType)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // ignored
                }
            }
            // The checkboxes are taken in the order of the view's children. A checkbox's position
            // in this list serves as the day index both for preselection and for
            // onConsultationFrequencyDaysChanged, so the child order must match
            // ConsultationWeekDayType's indices.
            val consultationFrequencyDaysCheckboxList =
                consultationFrequencyDaysView.children.filterIsInstance<AppCompatCheckBox>().toList()
            // Stored day names are turned into indices with getDayIndexByName. A null list skips
            // preselection. These boxes are ticked before the listeners below are attached, so
            // preselection is not reported back to the view model.
            consultationData.recurrentWeekDays?.map { ConsultationWeekDayType.getDayIndexByName(
                it
            )
            }
                ?.let { preselectedDays ->
                    if (preselectedDays.isNotEmpty()) {
                        preselectedDays.forEach { preselectedDayIndex ->
                            consultationFrequencyDaysCheckboxList[preselectedDayIndex].isChecked =
                                true
                        }
                    }
                }
            // Each checkbox reports its own index and new state, so the view model receives one
            // change at a time, not the whole set.
            consultationFrequencyDaysCheckboxList.forEachIndexed { index, checkBox ->
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    hideKeyboard()
                    viewModel.onConsultationFrequencyDaysChanged(index, isChecked)
                }
            }
        }
    }

    private fun initViewModel() {
        // The value is stored first; invalidateOptionsMenu then triggers onPrepareOptionsMenu,
        // which reads nextButtonEnabled to set the item's enabled state.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isNextButtonEnabled()) { isEnabled ->
            nextButtonEnabled = isEnabled
            activity?.invalidateOptionsMenu()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDayTitle) { title ->
            viewBinding.consultationDayTitleValue.setTextSafely(title)
        }
        // A null start time leaves the field's current text and colour unchanged. A date is
        // formatted with toDDMMYY, and the text colour switches to black.
        FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDayStartTime) { startTime ->
            if (startTime != null) {
                val startDate = startTime.toDDMMYY()
                with(viewBinding.consultationDayTimeStartValue) {
                    setTextColor(requireActivity().color(R.color.black))
                    setTextSafely(startDate)
                }
            }
        }
        // Follows the same rule as the start time: null is ignored, and a date is formatted and
        // shown in black.
        FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDayEndTime) { endTime ->
            if (endTime != null) {
                val endDate = endTime.toDDMMYY()
                with(viewBinding.consultationDayTimeEndValue) {
                    setTextColor(requireActivity().color(R.color.black))
                    setTextSafely(endDate)
                }
            }
        }
        // Shows the date error label while the view model reports a duration error, and removes it
        // otherwise.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isConsultationDayDurationError()) { isError ->
            viewBinding.consultationDayDateError.visibleOrGone(isError)
        }
        // Replaces the activity's fragmentContainer with EditAvailabilityFragment and adds it to
        // the back stack, so back returns here. isConsultationCreation is passed as true whether
        // this screen is creating or editing.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openEditConsultationAvailabilityEvent) { consultationDayData ->
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    EditAvailabilityFragment.newInstance(
                        consultationId = consultationDayData.consultationId,
                        isConsultationCreation = true,
                        consultationData = consultationDayData
                    ),
                    "EditAvailabilityFragment"
                )
                .addToBackStack("EditAvailabilityFragment")
                .commit()
        }
        // Unlike the other streams, progress comes from LiveData; a null value leaves the progress
        // layout as it is.
        viewModel.showProgress.observe(viewLifecycleOwner, { showProgress ->
            showProgress?.let {
                viewBinding.consultationProgressLayout.visibleOrGone(it)
            }
        })
        FlowObserverImpl(viewLifecycleOwner, viewModel.showDatePickerDialog) { datePickerData ->
            // first: whether the start date is being picked, second: the preselected date
            DialogUtils.showDatePickerDialog(
                context,
                datePickerData.second,
                false,
                false,
                object : DialogUtils.DateTimePickerListener {
                    // The chosen date goes back with the same start-or-end flag, so the view model
                    // updates whichever field opened the picker.
                    override fun onDateTimeSelected(date: Date) {
                        viewModel.onConsultationDateSelected(datePickerData.first, date)
                    }
                }
            )
        }
    }

    private fun showDeleteConsultationDayConfirmationDialog() {
        // The delete only happens through the view model, via the callback given to the yes/no
        // dialog; the dialog has an empty title and asks for confirmation.
        DialogsUtils.showYesNoDialog(requireContext(), "", getString(R.string.are_you_sure_question)) { viewModel.onDeleteConsultationDayConfirmed() }
    }

}
