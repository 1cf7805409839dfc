/*
 * Renders the pupil attendance list through a ListAdapter diffed by pupil id. Each
 * ClassRegisterAttendances becomes a name, a status line and one action button. The open entry is
 * the first date entry whose end date is null or empty. Whether there is one decides both the
 * status text and the button: end that entry by its id, or start a new one with the whole item.
 * Absence-type items use absence wording throughout. Dates arrive as ISO strings and are parsed to
 * the minute by the companion helpers.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.model.attendance.AttendanceDateInfo
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Today's attendance of each pupil: the name, the open entry (one without an end) if any, and the
 * action that fits it: start a new entry, or end the open one. A row click opens the pupil's
 * history; the status text opens the newest entry for editing.
 */
class PupilAttendanceAdapter(
    private val onItemClick: (ClassRegisterAttendances) -> Unit,
    private val onStartAttendanceClick: (ClassRegisterAttendances) -> Unit,
    private val onEndAttendanceClick: (String) -> Unit,
    private val openEditFragment: (ClassRegisterAttendances) -> Unit,
) : ListAdapter<ClassRegisterAttendances, PupilAttendanceAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Starts as TEACHERS, whose isTeachers check labels rows with the pupil-history description
     * until setPupilsType changes it.
     */
    private var pupilsType: OrganizationEmployeesType = OrganizationEmployeesType.TEACHERS

    /** Schools list pupils, other organisations employees; the rows are labelled accordingly. */
    fun setPupilsType(type: OrganizationEmployeesType) {
        if (pupilsType == type) return
        pupilsType = type
        // The label depends on this adapter-wide value, not on the items, so every row is rebound.
        // The early return above skips that when the type is unchanged.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pupil_attendance, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_pupil_attendance_name)
        private val tvStatus: TextView = itemView.findViewById(R.id.tv_pupil_attendance_status)
        private val btnAction: Button = itemView.findViewById(R.id.btn_pupil_attendance_action)

        fun bind(item: ClassRegisterAttendances) {
            val context = itemView.context
            // Null or blank parts are dropped. A missing first name therefore gives just the last
            // name with no leading space, and both missing give an empty name.
            tvName.text = listOfNotNull(item.pupilFirstName, item.pupilLastName)
                .filter { it.isNotBlank() }
                .joinToString(" ")
            itemView.contentDescription = context.getString(
                if (pupilsType.isTeachers) R.string.pupil_attendance_open_pupil_history
                else R.string.pupil_attendance_open_employee_history
            )
            // Listeners are set on every bind, so a recycled view always calls back with the item
            // it currently shows.
            itemView.setOnClickListener { onItemClick(item) }

            // Only the first open entry counts; any later entries without an end are ignored for
            // both status and action.
            val openEntry: AttendanceDateInfo? = item.dateInfoList.firstOrNull { it.endDate.isNullOrEmpty() }
            val isAbsence = item.attendanceType == AttendanceType.ABSENCE
            tvStatus.visibleOrGone(openEntry != null)
            // A whole-day entry shows its start date, any other its start time: a start of
            // ...T08:15:30 shows 08:15. With no open entry, the text is empty and hidden.
            tvStatus.text = openEntry?.let {
                context.getString(
                    if (isAbsence) R.string.pupil_attendance_absent_since else R.string.pupil_attendance_present_since,
                    if (it.isFullDay) formatDate(it.startDate) else formatTime(it.startDate)
                )
            }.orEmpty()
            // Set even when the status is hidden, but a gone view takes no taps, so in practice it
            // only opens the editor for rows with an open entry.
            tvStatus.setOnClickListener { openEditFragment(item) }

            val openEntryId = openEntry?.id
            // The action is decided by the open entry's id, not just by the entry: an open entry
            // without an id falls through to the start action.
            if (openEntryId != null) {
                btnAction.setText(if (isAbsence) R.string.pupil_attendance_end_absence else R.string.pupil_attendance_check_out)
                btnAction.setOnClickListener { onEndAttendanceClick(openEntryId) }
            } else {
                btnAction.setText(if (isAbsence) R.string.pupil_attendance_report_absence else R.string.pupil_attendance_check_in)
                btnAction.setOnClickListener { onStartAttendanceClick(item) }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ClassRegisterAttendances>() {
            // Rows are matched by pupil, so a changed entry list rebinds the same row instead of
            // moving it. Full equality of the item decides whether that rebind happens.
            override fun areItemsTheSame(oldItem: ClassRegisterAttendances, newItem: ClassRegisterAttendances) =
                oldItem.pupilId == newItem.pupilId

            override fun areContentsTheSame(oldItem: ClassRegisterAttendances, newItem: ClassRegisterAttendances) =
                oldItem == newItem
        }

        /** The server sends ISO date-times (yyyy-MM-ddTHH:mm...); unparsable text is shown as is. */
        private fun parse(value: String?) = try {
            // take(16) keeps exactly yyyy-MM-ddTHH:mm, so seconds, fractions and any zone suffix
            // are ignored and the time is read in the device's zone. Shorter or malformed text
            // gives null.
            value?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(it.take(16)) }
        } catch (e: ParseException) {
            null
        }

        private fun formatTime(value: String?): String =
            parse(value)?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) } ?: value.orEmpty()

        private fun formatDate(value: String?): String =
            parse(value)?.let { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(it) } ?: value.orEmpty()
    }
}
