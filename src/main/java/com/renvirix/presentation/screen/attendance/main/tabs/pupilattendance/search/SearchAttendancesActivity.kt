/*
 * Lets the user search the class's attendance list by text. Each change of the search field goes
 * to the view model, whose visible rows and empty state fill the list, and the row callbacks start
 * or end an entry, open a pupil's history or open the editor for an entry. Results refresh each
 * time the screen resumes and through every error dialog. Each one-shot error event from the view
 * model maps to a message dialog, except an overlap that names an entry, which opens that entry's
 * editor.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.PupilAttendanceAdapter
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.history.AttendanceHistoryActivity
import com.renvirix.utils.DialogsUtils
import kotlinx.coroutines.flow.combine
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Searching today's attendance of the class by a pupil's name: the rows found keep their actions
 * (start or end an entry, open the pupil's history, edit the open entry).
 */
class SearchAttendancesActivity : BaseContainerActivity<SearchAttendancesViewModel>(R.layout.activity_search_attendances) {

    override val viewModel: SearchAttendancesViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MaterialToolbar>(R.id.tb_search_attendances).apply {
            setNavigationIcon(R.drawable.ic_close_new)
            setNavigationOnClickListener { finish() }
        }
        findViewById<EditText>(R.id.et_search_attendances)
            .addTextChangedListener(afterTextChanged = { viewModel.onSearchQueryChanged(it?.toString().orEmpty()) })
        val adapter = PupilAttendanceAdapter(
            onItemClick = { startActivity(AttendanceHistoryActivity.newIntent(this, editMode = false, isFutureDate = false, currentPupilId = it.pupilId)) },
            onStartAttendanceClick = { viewModel.startNewAttendance(viewModel.attendanceType.value, it) },
            onEndAttendanceClick = { viewModel.endCurrentAttendance(it) },
            openEditFragment = { item -> item.dateInfoList.firstOrNull()?.id?.let(::openEditor) }
        )
        val rvResults = findViewById<RecyclerView>(R.id.rv_search_attendances)
        rvResults.layoutManager = LinearLayoutManager(this)
        rvResults.adapter = adapter
        val tvEmpty = findViewById<TextView>(R.id.tv_search_attendances_empty)
        // The empty label shows only when the view model does not report its empty state and the
        // search found no row.
        FlowObserverImpl(this, viewModel.visibleAttendances.combine(viewModel.emptyState) { found, empty -> found to empty }) { (found, empty) ->
            adapter.submitList(found)
            tvEmpty.visibleOrGone(!empty && found.isEmpty())
        }
        // This error carries the id of the overlapping entry, which is opened for editing instead
        // of a message.
        FlowObserverImpl(this, viewModel.showOverlapWithIdError) { openEditor(it) }
        FlowObserverImpl(this, viewModel.showOverlapError) { showError(R.string.attendance_time_overlap) }
        FlowObserverImpl(this, viewModel.showClosedAlreadyError) { showError(R.string.entry_was_already_closed) }
        FlowObserverImpl(this, viewModel.showStartTimeShouldBePriorError) { showError(R.string.start_time_has_to_be_before_end_time) }
        FlowObserverImpl(this, viewModel.showNoAccessError) { showError(R.string.you_do_not_have_access_to_feature) }
        FlowObserverImpl(this, viewModel.showNotFoundError) { showError(R.string.time_entry_does_not_exist) }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume makes the rows show changes made while another screen was on
        // top.
        viewModel.onRefresh()
    }

    private fun openEditor(entryId: String) {
        startActivity(AttendanceHistoryActivity.newIntent(this, true, true, false, entryId))
    }

    private fun showError(message: Int) {
        // The refresh is handed to the dialog as its action, and the title is left empty.
        DialogsUtils.showDialogNeutralButton(this, "", getString(message), viewModel::onRefresh, true)
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, SearchAttendancesActivity::class.java)
    }
}
