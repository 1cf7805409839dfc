/*
 * Shows and edits an absence's reason and its first and last day. All of these are held in
 * EditAbsenceViewModel, taken from the parent fragment so that this step and its host share one
 * instance. The spinner lists every AbsenceReason in enum order, so a position and an ordinal are
 * interchangeable. The day fields open a date picker and push the picked day into the view model.
 * Observers write the values back into the views and enable Next only while the days are valid;
 * Next starts the view model's overlap check.
 */
package com.renvirix.presentation.screen.message.absence

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.data.enums.AbsenceReason
import com.renvirix.databinding.FragmentAbsenceMessageContentBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.utils.DateTimeUtils
import com.renvirix.utils.DialogUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Date

/**
 * The first step of reporting an absence: the reason and the first and last day. Next checks the
 * days against the child's other absences ([EditAbsenceViewModel]).
 */
class AbsenceMessageContentFragment :
    BaseViewBindingFragment<EditAbsenceViewModel, FragmentAbsenceMessageContentBinding>(R.layout.fragment_absence_message_content) {

    /**
     * The cast throws if this fragment is placed under any other parent.
     */
    private val host: CreateAbsenceMessageFragment
        get() = requireParentFragment() as CreateAbsenceMessageFragment

    override val viewModel: EditAbsenceViewModel by lazy { requireParentFragment().getViewModel() }

    override val viewBinding: FragmentAbsenceMessageContentBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        val reasons = AbsenceReason.values()
        with(viewBinding) {
            toolbar.inflateMenu(R.menu.menu_create_message)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            // Returns true only for Next, reporting just that item as handled.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_next) viewModel.onSendMessageClicked()
                item.itemId == R.id.action_next
            }
            // Built from reasons in the same order, so reasons[position] in the listener is the
            // item shown.
            spReason.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                reasons.map { getString(it.titleResId) })
            spReason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                    viewModel.onReasonChanged(reasons[position])

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
            tvStartDate.setOnClickListener { pickDay(viewModel.startDate.value) { viewModel.onStartDateChanged(it) } }
            // With no last day yet, the picker opens on the first day.
            tvEndDate.setOnClickListener { pickDay(viewModel.endDate.value ?: viewModel.startDate.value) { viewModel.onEndDateChanged(it) } }
        }
        viewModel.reason.observe(viewLifecycleOwner) {
            // The guard skips setSelection when the spinner already shows the reason, for example
            // when the change came from the spinner itself.
            if (viewBinding.spReason.selectedItemPosition != it.ordinal) viewBinding.spReason.setSelection(it.ordinal)
        }
        viewModel.startDate.observe(viewLifecycleOwner) { viewBinding.tvStartDate.text = dayText(R.string.msg_absence_from, it) }
        viewModel.endDate.observe(viewLifecycleOwner) { viewBinding.tvEndDate.text = dayText(R.string.msg_absence_until, it) }
        viewModel.isAbsenceValid.observe(viewLifecycleOwner) {
            // A null value counts as invalid; the safe call covers a menu without the Next item.
            viewBinding.toolbar.menu.findItem(R.id.action_next)?.isEnabled = it == true
        }
    }

    /**
     * Fills the label's placeholder with the day as dd.MM.yyyy (day and month zero-padded), or
     * with the not-set text when the day is null.
     */
    private fun dayText(label: Int, day: Date?): String =
        getString(label, day?.let { DateTimeUtils.getFormattedDate(it, "dd.MM.yyyy") } ?: getString(R.string.msg_event_not_set))

    private fun pickDay(day: Date?, onPicked: (Date) -> Unit) {
        DialogUtils.showDatePickerDialog(requireContext(), day, false, false) { onPicked(it.time) }
    }

    companion object {
        fun newInstance() = AbsenceMessageContentFragment()
    }
}
