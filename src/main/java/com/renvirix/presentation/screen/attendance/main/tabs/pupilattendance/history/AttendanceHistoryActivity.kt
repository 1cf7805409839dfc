/*
 * Runs in one of two modes chosen by EXTRA_EDIT_MODE: one pupil's history list with an add action,
 * or a single entry's editor shown alone. Both modes put EditAttendanceHistoryFragment into
 * R.id.fragmentContainer through openEditor. Only editors opened from the list go on the back
 * stack, so back returns to the list. The editor reports changes through the
 * RELOAD_ATTENDANCE_HISTORY_KEY fragment result, which makes the view model reload. The list
 * collects historyRecords to refresh the adapter and the empty text.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.model.attendance.AttendanceDateInfo
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.edit.EditAttendanceHistoryFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The attendance history of one pupil ([EXTRA_ID] is the pupil), or, in edit mode, the editor of
 * one entry ([EXTRA_ID] is the entry). Editing an entry from the history, or adding one, opens the
 * editor above the list; a saved or deleted entry reloads the list.
 */
class AttendanceHistoryActivity :
    BaseContainerActivity<AttendanceHistoryViewModel>(R.layout.activity_attendance_history) {

    companion object {
        private const val EXTRA_CHECK_BY_ID = "EXTRA_CHECK_BY_ID"
        private const val EXTRA_EDIT_MODE = "EXTRA_EDIT_MODE"
        private const val EXTRA_IS_FUTURE_DATE = "EXTRA_IS_FUTURE_DATE"
        private const val EXTRA_ID = "EXTRA_ID"

        /**
         * The last argument is a pupil id for the history mode, but an entry id when editMode is
         * true; the same extra carries both.
         */
        fun newIntent(
            context: Context,
            checkById: Boolean = false,
            editMode: Boolean,
            isFutureDate: Boolean,
            currentPupilId: String?
        ): Intent = Intent(context, AttendanceHistoryActivity::class.java)
            .putExtra(EXTRA_CHECK_BY_ID, checkById)
            .putExtra(EXTRA_EDIT_MODE, editMode)
            .putExtra(EXTRA_IS_FUTURE_DATE, isFutureDate)
            .putExtra(EXTRA_ID, currentPupilId)
    }

    /**
     * Lazy, so the intent is read only after the activity exists. A missing extra becomes an empty
     * id rather than null.
     */
    private val id: String by lazy { intent.getStringExtra(EXTRA_ID).orEmpty() }
    private val editMode: Boolean by lazy { intent.getBooleanExtra(EXTRA_EDIT_MODE, false) }

    /**
     * The view model gets this id as its parameter in both modes, whether it names a pupil or an
     * entry.
     */
    override val viewModel: AttendanceHistoryViewModel by viewModel { parametersOf(id) }

    /**
     * Records without an id do nothing when clicked, since the editor needs an id to load.
     */
    private val adapter = HistoryAdapter { record -> record.id?.let { openEditor(it, isEdit = true, fromHistory = true) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<MaterialToolbar>(R.id.tb_attendance_history)
        toolbar.setTitle(R.string.attendance_history_title)
        toolbar.setNavigationIcon(R.drawable.ic_close_new)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Registered before the mode split, so edits made in either mode trigger a reload. Results
        // are delivered once this activity is at least started.
        supportFragmentManager.setFragmentResultListener(
            EditAttendanceHistoryFragment.RELOAD_ATTENDANCE_HISTORY_KEY, this
        ) { _, _ -> viewModel.reload() }

        if (editMode) {
            // The entry editor alone: closing it finishes this screen.
            toolbar.visibility = View.GONE
            // Only on a fresh start: after recreation the fragment manager restores the editor
            // itself, and opening again would replace it with a new instance.
            if (savedInstanceState == null) openEditor(id, isEdit = true, fromHistory = false)
            // Returning here skips the list setup, so in edit mode historyRecords is never
            // collected and the list stays empty under the editor.
            return
        }
        // A new entry of the pupil: the editor is named by the pupil's id.
        toolbar.inflateMenu(R.menu.menu_attendance_history)
        // Every menu item opens the new-entry editor with the pupil's id; returning true marks the
        // click as handled.
        toolbar.setOnMenuItemClickListener { openEditor(id, isEdit = false, fromHistory = true); true }

        val rvHistory = findViewById<RecyclerView>(R.id.rv_attendance_history)
        val tvEmpty = findViewById<TextView>(R.id.tv_attendance_history_empty)
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = adapter
        // Collection runs in lifecycleScope, so it continues until the activity is destroyed, not
        // only while it is visible. collectLatest drops a list still being applied when a newer
        // one arrives.
        lifecycleScope.launch {
            viewModel.historyRecords.collectLatest { records ->
                adapter.submitList(records)
                tvEmpty.visibleOrGone(records.isEmpty())
            }
        }
    }

    private fun openEditor(attendanceId: String, isEdit: Boolean, fromHistory: Boolean) {
        // replace removes whatever editor is already in the container, so only one editor is shown
        // at a time.
        val transaction = supportFragmentManager.beginTransaction().replace(
            R.id.fragmentContainer,
            EditAttendanceHistoryFragment.newInstance(isEdit, fromHistory, attendanceId),
            EditAttendanceHistoryFragment.TAG
        )
        // Without a back stack entry, pressing back finishes the activity, which is how the
        // stand-alone editor of edit mode closes the screen.
        if (fromHistory) transaction.addToBackStack(EditAttendanceHistoryFragment.TAG)
        // commit is asynchronous, so the editor appears after the current work on the main thread
        // finishes.
        transaction.commit()
    }

    /** One period a row: its days (and times unless it is a whole-day entry); a click edits it. */
    private class HistoryAdapter(
        private val onClick: (AttendanceDateInfo) -> Unit
    ) : ListAdapter<AttendanceDateInfo, HistoryAdapter.ViewHolder>(DIFF_CALLBACK) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_attendance_history, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            // Starts are always formatted. A null start gives an empty text.
            holder.tvStart.text = format(item.startDate, item.isFullDay)
            // A null or empty end marks an open period, which is shown with the open label instead
            // of a time.
            holder.tvEnd.text = item.endDate?.takeIf { it.isNotEmpty() }?.let { format(it, item.isFullDay) }
                ?: holder.itemView.context.getString(R.string.attendance_history_open)
            holder.itemView.setOnClickListener { onClick(item) }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvStart: TextView = itemView.findViewById(R.id.tv_attendance_history_start)
            val tvEnd: TextView = itemView.findViewById(R.id.tv_attendance_history_end)
        }

        companion object {
            private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AttendanceDateInfo>() {
                override fun areItemsTheSame(oldItem: AttendanceDateInfo, newItem: AttendanceDateInfo) =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: AttendanceDateInfo, newItem: AttendanceDateInfo) =
                    oldItem == newItem
            }

            /** ISO date-times from the server; unparsable text is shown as is. */
            private fun format(value: String?, fullDay: Boolean): String {
                val date = try {
                    // Reads the first sixteen characters, yyyy-MM-ddTHH:mm. Shorter or malformed
                    // text fails, and the raw text is returned unchanged.
                    value?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(it.take(16)) }
                } catch (e: ParseException) {
                    null
                } ?: return value.orEmpty()
                // A whole-day entry shows only its date. Any other adds the time after a comma,
                // for example ...T14:05 ends in ", 14:05".
                return SimpleDateFormat(if (fullDay) "dd.MM.yyyy" else "dd.MM.yyyy, HH:mm", Locale.getDefault()).format(date)
            }
        }
    }
}
