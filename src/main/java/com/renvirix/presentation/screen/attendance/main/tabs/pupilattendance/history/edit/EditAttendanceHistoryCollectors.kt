package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit

import androidx.lifecycle.Observer
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.databinding.FragmentEditAttendanceHistoryBinding
import kotlinx.coroutines.flow.FlowCollector

/** Shows the progress overlay while the view model works. */
internal fun progressObserver(binding: FragmentEditAttendanceHistoryBinding) = Observer<Boolean> { show ->
    binding.flProgress.visibleOrGone(show == true)
}

/** Titles the screen after the class's attendance type. */
internal fun attendancesTypeCollector(
    binding: FragmentEditAttendanceHistoryBinding,
    fragment: EditAttendanceHistoryFragment
): FlowCollector<AttendanceType> {
    val titleSetter = AttendanceTypeTitleSetter(binding, fragment)
    return FlowCollector { type -> titleSetter(type) }
}

/** Names the pupil under the title and fills in the entry's notes. */
internal fun attendanceItemCollector(binding: FragmentEditAttendanceHistoryBinding) =
    FlowCollector<ClassRegisterAttendances> { item ->
        binding.tbEditHistory.subtitle = listOfNotNull(item.pupilFirstName, item.pupilLastName)
            .filter { it.isNotBlank() }
            .joinToString(" ")
        val notes = item.notes.orEmpty()
        // Only a different text is set, so the notes watcher does not loop back the same value.
        if (notes.isNotEmpty() && binding.etAttendanceNotes.text?.toString() != notes) {
            binding.etAttendanceNotes.setText(notes)
        }
    }

/** The start as text; an unset start shows the "not set" label. */
internal fun startDateCollector(
    binding: FragmentEditAttendanceHistoryBinding,
    fragment: EditAttendanceHistoryFragment
) = FlowCollector<String> { text ->
    binding.tvStartDate.text = text.ifEmpty { fragment.getString(R.string.msg_event_not_set) }
}

/** The end as text; an open entry (no end) shows the "not set" label. */
internal fun endDateCollector(
    binding: FragmentEditAttendanceHistoryBinding,
    fragment: EditAttendanceHistoryFragment
) = FlowCollector<String> { text ->
    binding.tvEndDate.text = text.ifEmpty { fragment.getString(R.string.msg_event_not_set) }
}

/** Keeps the whole-day switch in step without re-firing its listener for the same state. */
internal fun fullDayCollector(binding: FragmentEditAttendanceHistoryBinding) = FlowCollector<Boolean> { isFullDay ->
    if (binding.swWholeDay.isChecked != isFullDay) binding.swWholeDay.isChecked = isFullDay
}

/** The yes answer of the delete dialog: deletes the entry. */
internal fun deleteConfirmation(fragment: EditAttendanceHistoryFragment): () -> Unit = {
    fragment.viewModel.onDeleteConfirmed()
}
