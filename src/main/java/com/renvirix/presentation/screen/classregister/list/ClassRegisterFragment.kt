/*
 * Shows the class register one week at a time, fed by ClassRegisterViewModel: the week label and
 * the week's data fill text views and a private RecordsAdapter, and the arrow buttons step the
 * week. A tapped record, or the new entry button, becomes a RecordUiModel and opens
 * ClassRegisterEntryActivity through a result launcher. Whatever result comes back, the week is
 * loaded again.
 */
package com.renvirix.presentation.screen.classregister.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.classregister.response.ClassRegisterRecord
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.screen.classregister.entry.ClassRegisterEntryActivity
import com.renvirix.presentation.screen.classregister.entry.model.RecordUiModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The class register tab: a week's lessons (subject, topic, notes, homework), week by week. A
 * lesson opens for editing; a new entry is made with the button below. The week is read again
 * when the entry screen closes.
 */
class ClassRegisterFragment : Fragment(R.layout.fragment_class_register) {

    private val viewModel: ClassRegisterViewModel by viewModel()

    /**
     * The launcher is registered as a property initializer, so it exists before the fragment
     * starts, as the Activity Result API needs. Its callback ignores the result code, so closing
     * the entry screen without saving also reloads.
     */
    private val entryScreen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is made each time the view is created, so it never outlives its
        // RecyclerView.
        val adapter = RecordsAdapter(::openEntry)
        view.findViewById<RecyclerView>(R.id.rv_class_register).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.btn_class_register_previous).setOnClickListener { viewModel.onPreviousWeekClicked() }
        view.findViewById<View>(R.id.btn_class_register_next).setOnClickListener { viewModel.onNextWeekClicked() }
        // Null leads to a default RecordUiModel whose empty recordId means a new entry.
        view.findViewById<View>(R.id.btn_class_register_new_entry).setOnClickListener { openEntry(null) }
        val week = view.findViewById<TextView>(R.id.tv_class_register_week)
        val disabled = view.findViewById<TextView>(R.id.tv_class_register_disabled)
        val empty = view.findViewById<TextView>(R.id.tv_class_register_empty)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // never write to stale views.
        viewModel.week.observe(viewLifecycleOwner) { week.text = it }
        viewModel.weekData.observe(viewLifecycleOwner) { data ->
            disabled.visibleOrGone(!data.isEnabled)
            empty.visibleOrGone(data.records.isEmpty())
            adapter.submit(data.records)
        }
        // Connects the view model's base actions to this screen; the activity and view are passed
        // as lambdas, so they are read only when needed.
        observeBaseViewModelActions(viewLifecycleOwner, viewModel, { activity }) { view }
    }

    /** A new entry (null), or the lesson [record] to change. */
    private fun openEntry(record: ClassRegisterRecord?) {
        val model = record?.let {
            // The arguments follow RecordUiModel's order: id, author (null becomes ""), subject,
            // date, notes, homework and attachment count.
            RecordUiModel(it.id, it.createdByName.orEmpty(), it.subjectId, it.date, it.notes, it.homework, it.attachmentsCount)
        } ?: RecordUiModel()
        entryScreen.launch(ClassRegisterEntryActivity.newIntent(requireContext(), model))
    }

    private class RecordsAdapter(
        private val onClick: (ClassRegisterRecord) -> Unit
    ) : RecyclerView.Adapter<RecordsAdapter.ViewHolder>() {
        private var records: List<ClassRegisterRecord> = emptyList()

        /**
         * Replaces the whole list and redraws every row; there is no diffing here.
         */
        fun submit(items: List<ClassRegisterRecord>) {
            records = items
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_list, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val record = records[position]
            // The day is the short weekday and day.month in the device locale, e.g. "Mon 14.12.";
            // a record with no date gets no day part.
            val day = record.date?.let { SimpleDateFormat("EEE dd.MM.", Locale.getDefault()).format(it) }
            // listOfNotNull drops a missing day or subject, so the title has no stray comma.
            holder.title.text = listOfNotNull(day, record.subjectName).joinToString(", ")
            // Topic, notes and homework are stripped of HTML, trimmed, dropped when empty and put
            // on separate lines; e.g. notes "<p>Read p. 5</p>" with no topic and no homework gives
            // "Read p. 5".
            holder.text.text = listOf(record.topic, record.notes, record.homework)
                .mapNotNull { text -> text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim() } }
                .filter { it.isNotEmpty() }
                .joinToString("\n")
            holder.itemView.setOnClickListener { onClick(record) }
        }

        override fun getItemCount() = records.size

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The check list row layout is reused: its name view holds the title and its count
             * view holds the lesson text.
             */
            val title: TextView = view.findViewById(R.id.tv_check_list_name)
            val text: TextView = view.findViewById(R.id.tv_check_list_count)
        }
    }

    companion object {
        fun newInstance() = ClassRegisterFragment()
    }
}
