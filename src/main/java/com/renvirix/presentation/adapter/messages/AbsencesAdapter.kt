/*
 * Binds Messages entities into rows inflated from item_absence. Each holder looks up its three
 * text views once and fills them on every bind. Blank or missing values hide their view instead of
 * leaving an empty gap. The period is built from the two dates formatted by toDDMMYYYY.
 */
package com.renvirix.presentation.adapter.messages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.data.entities.Messages

/**
 * Today's reported absence messages: the pupil, the subject of the message and the days the
 * absence covers (one date when it starts and ends on the same day).
 */
class AbsencesAdapter : ListAdapter<Messages, AbsencesAdapter.AbsenceViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsenceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_absence, parent, false)
        return AbsenceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AbsenceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class AbsenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvPupilName: TextView = itemView.findViewById(R.id.tv_absence_pupil_name)
        private val tvTopic: TextView = itemView.findViewById(R.id.tv_absence_topic)
        private val tvPeriod: TextView = itemView.findViewById(R.id.tv_absence_period)

        fun bind(item: Messages) {
            // Each text view is hidden when its value is null or blank, so a message without a
            // topic shows only the name and the period.
            tvPupilName.text = item.pupilName.orEmpty()
            tvPupilName.isVisible = !item.pupilName.isNullOrBlank()
            tvTopic.text = item.topic.orEmpty()
            tvTopic.isVisible = !item.topic.isNullOrBlank()
            val start = item.startDate?.toDDMMYYYY()
            val end = item.endDate?.toDDMMYYYY()
            // The dates are compared as formatted strings. Start A with end A gives "A", start A
            // with end B gives "A – B", and no start with end B gives "B".
            tvPeriod.text = when {
                start == null -> end.orEmpty()
                end == null || end == start -> start
                else -> "$start – $end"
            }
            // With neither date the text is empty, so the period view is hidden.
            tvPeriod.isVisible = tvPeriod.text.isNotEmpty()
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Messages>() {
            override fun areItemsTheSame(oldItem: Messages, newItem: Messages) = oldItem.id == newItem.id

            // Contents count as unchanged while version and updatedAt both match. The other fields
            // are not compared, so changing them alone does not redraw a row.
            override fun areContentsTheSame(oldItem: Messages, newItem: Messages) =
                oldItem.version == newItem.version && oldItem.updatedAt == newItem.updatedAt
        }
    }
}
