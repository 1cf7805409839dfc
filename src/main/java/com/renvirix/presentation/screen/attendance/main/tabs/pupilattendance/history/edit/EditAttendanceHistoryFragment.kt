/*
 * Creates or edits one pupil attendance entry: start and end dates, a whole-day switch, notes, and
 * deletion when editing. Its arguments set the edit mode, pick the item the view model loads, and
 * decide whether closing pops the fragment back stack or finishes the activity. User actions go
 * straight to the view model. The view model's flows then drive the views, the dialogs, closing,
 * and a fragment result under RELOAD_ATTENDANCE_HISTORY_KEY. The start date, end date and
 * whole-day state are rendered by collectors that the view model supplies, several of which
 * receive this fragment.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit

import android.text.Editable
import android.text.TextWatcher
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentEditAttendanceHistoryBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit.EditAttendanceHistoryViewModel.AbsenceDates
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EditAttendanceHistoryFragment : BaseViewBindingFragment<EditAttendanceHistoryViewModel, FragmentEditAttendanceHistoryBinding>(R.layout.fragment_edit_attendance_history) {

    /**
     * Read lazily from the arguments and false when the arguments are absent. It shows or hides
     * the delete row and is passed to saveHistoryItem.
     */
    val isEdit: Boolean by lazy { arguments?.getBoolean(IS_EDIT_ARG) ?: false }
    /**
     * Decides how every close path leaves: true pops the activity's fragment back stack, false
     * finishes the whole activity. The toolbar, closeCurrentScreen and the back handler all branch
     * on it.
     */
    val isOpenFromHistoryView: Boolean by lazy { arguments?.getBoolean(IS_OPEN_FROM_HISTORY_VIEW_ARG) ?: false }

    /**
     * Handed to the date picker as its initial date. openCalendar receives these values
     * explicitly, so a null here reaches the picker as null instead of falling back to the Date()
     * default.
     */
    private var prefilledStartDate: Date? = null
    private var prefilledEndDate: Date? = null
    /**
     * Lower bound used only for the end-date picker; the start picker gets no minimum.
     */
    private var minDate: Long? = null

    /**
     * The view model is built from the edit flag (false if missing) and the item id, which can be
     * null because newInstance accepts a null id.
     */
    override val viewModel: EditAttendanceHistoryViewModel by viewModel { parametersOf(arguments?.getBoolean(IS_EDIT_ARG, false), arguments?.getString(ATTENDANCE_ITEM_ID_ARG)) }
    override val viewBinding: FragmentEditAttendanceHistoryBinding by viewBinding(CreateMethod.BIND)

    companion object {
        private const val ATTENDANCE_ITEM_ID_ARG = "ATTENDANCE_ITEM_ID_ARG"
        private const val IS_EDIT_ARG = "IS_EDIT_ARG"
        private const val IS_OPEN_FROM_HISTORY_VIEW_ARG = "IS_OPEN_FROM_HISTORY_VIEW_ARG"

        const val TAG = "EditAttendanceHistoryFragment"
        const val RELOAD_ATTENDANCE_HISTORY_KEY = "RELOAD_ATTENDANCE_HISTORY"
        private const val RELOAD_ATTENDANCE_HISTORY_RESULT = "RELOAD_ATTENDANCE_HISTORY_RESULT"

        // Everything goes into the arguments bundle rather than fields, so the values survive when
        // the system recreates the fragment.
        fun newInstance(isEdit: Boolean, isOpenFromHistoryView: Boolean, attendanceItemId: String?) =
            EditAttendanceHistoryFragment().apply {
                arguments = bundleOf(
                    IS_EDIT_ARG to isEdit,
                    IS_OPEN_FROM_HISTORY_VIEW_ARG to isOpenFromHistoryView,
                    ATTENDANCE_ITEM_ID_ARG to attendanceItemId
                )
            }
    }

    /**
     * Views and toolbar listeners are wired before the view model observers attach.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
        initOnBackPressed()
    }

    private fun initToolbar() {
        viewBinding.apply {
            tbEditHistory.setNavigationIcon(R.drawable.ic_close_new)
            tbEditHistory.setNavigationOnClickListener {
                if (isOpenFromHistoryView) requireActivity().supportFragmentManager.popBackStack()
                else requireActivity().finish()
            }
            // The keyboard is hidden for any menu item, but only action_save is consumed with
            // true. Other items return false and stay unhandled here.
            tbEditHistory.setOnMenuItemClickListener { item ->
                hideKeyboard()
                when (item.itemId) {
                    R.id.action_save -> {
                        viewModel.saveHistoryItem(isEdit)
                        true
                    }
                    else -> false
                }
            }
        }
    }

    private fun initViewModel() {
        viewModel.run {
            // Every observer below is bound to viewLifecycleOwner rather than the fragment itself,
            // so it follows the view's lifecycle.
            showProgress.observe(viewLifecycleOwner, progressObserver(viewBinding))
            FlowObserverImpl(viewLifecycleOwner, attendancesType, attendancesTypeCollector(viewBinding, this@EditAttendanceHistoryFragment))
            FlowObserverImpl(viewLifecycleOwner, attendanceItem, attendanceItemCollector(viewBinding))
            FlowObserverImpl(viewLifecycleOwner, closeCurrentScreen) {
                if (isOpenFromHistoryView) requireActivity().supportFragmentManager.popBackStack()
                else requireActivity().finish()
            }
            // The bundle value is an empty string, so the signal lies in the key being set, not in
            // its content.
            FlowObserverImpl(viewLifecycleOwner, addFragmentResult) {
                setFragmentResult(RELOAD_ATTENDANCE_HISTORY_KEY, bundleOf(RELOAD_ATTENDANCE_HISTORY_RESULT to ""))
            }
            FlowObserverImpl(viewLifecycleOwner, startDateWithFormat, startDateCollector(viewBinding, this@EditAttendanceHistoryFragment))
            FlowObserverImpl(viewLifecycleOwner, endDateWithFormat, endDateCollector(viewBinding, this@EditAttendanceHistoryFragment))
            FlowObserverImpl(viewLifecycleOwner, isFullDay(), fullDayCollector(viewBinding))
            FlowObserverImpl(viewLifecycleOwner, showDeleteConfirmation) {
                DialogsUtils.showYesNoDialog(
                    context = requireContext(),
                    title = getString(R.string.confirmation_required),
                    message = getString(R.string.do_you_want_to_delete_entry_undone_action),
                    positiveButtonText = R.string.delete_entry,
                    listener = deleteConfirmation(this@EditAttendanceHistoryFragment)
                )
            }
            // This dialog and the next three have an empty title. The overlap and time-difference
            // dialogs pass no action, so they only inform.
            FlowObserverImpl(viewLifecycleOwner, showOverlapError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.attendance_time_overlap),
                    null,
                    true
                )
            }
            FlowObserverImpl(viewLifecycleOwner, showTimeDifferenceError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.end_cannot_be_before_start),
                    null,
                    true
                )
            }
            // No access always finishes the activity, whatever isOpenFromHistoryView says.
            FlowObserverImpl(viewLifecycleOwner, showNoAccessError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.you_do_not_have_access_to_feature),
                    {
                        requireActivity().finish()
                    },
                    true
                )
            }
            // Not found always pops the back stack, even when the screen was not opened from the
            // history view.
            FlowObserverImpl(viewLifecycleOwner, showNotFoundError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.time_entry_does_not_exist),
                    {
                        requireActivity().supportFragmentManager.popBackStack()
                    },
                    true
                )
            }
        }
    }

    private fun initViews() {
        viewBinding.apply {
            // The switch state goes to the view model. It is also read directly when a picker
            // opens, to set isFullDay.
            swWholeDay.setOnCheckedChangeListener { _, isChecked ->
                viewModel.changeWholeDayStatus(isChecked)
            }
            clStart.setOnClickListener {
                openCalendar(
                    prefilledDate = prefilledStartDate,
                    absenceDate = AbsenceDates.START,
                    isFullDay = swWholeDay.isChecked
                )
            }
            // Only the end picker gets minDate and a clear button. The clear button is wired to
            // clearEndDate through onClearClicked below.
            clEnd.setOnClickListener {
                openCalendar(
                    prefilledDate = prefilledEndDate,
                    absenceDate = AbsenceDates.END,
                    isFullDay = swWholeDay.isChecked,
                    minDate = minDate,
                    hasClearButton = true
                )
            }
            etAttendanceNotes.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Each change sends the full current text; a null Editable becomes an empty
                // string.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.changeAttendanceNotes(s?.toString() ?: "")
                }
            })
            // Shown only in edit mode. The click only informs the view model; the confirmation
            // dialog appears when showDeleteConfirmation emits.
            llDeleteAttendance.apply {
                visibleOrGone(isEdit)
                setOnClickListener {
                    viewModel.deleteCurrentAttendanceItem()
                }
            }
        }
    }

    private fun openCalendar(
        prefilledDate: Date? = Date(),
        absenceDate: AbsenceDates,
        isFullDay: Boolean,
        minDate: Long? = null,
        hasClearButton: Boolean = false
    ) {
        hideKeyboard()
        DialogsUtils.showDatePickerDialog(
            context = requireContext(),
            prefilledDate = prefilledDate,
            minDate = minDate,
            hasClearButton = hasClearButton,
            isFullDay = isFullDay,
            listener = object : DialogUtils.DateTimePickerListener {
                override fun onDateTimePicked(date: Date?) {
                    // A null date from the picker is ignored. Otherwise absenceDate routes the
                    // value to the start or end date.
                    date?.run { viewModel.onDateChanged(absenceDate, date) }
                }

                override fun onClearClicked() {
                    viewModel.clearEndDate()
                }

                // Cancelling makes no view model call, so the dates stay unchanged.
                override fun onCancelClick() {
                    hideKeyboard()
                }
            }
        )
    }

    /**
     * The callback is enabled from the start and registered with viewLifecycleOwner, so it is
     * removed when the view is destroyed. Back uses the same close rule as the toolbar's close
     * icon.
     */
    private fun initOnBackPressed() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isOpenFromHistoryView) requireActivity().supportFragmentManager.popBackStack()
                    else requireActivity().finish()
                }
            }
        )
    }
}
