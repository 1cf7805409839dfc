/*
 * Binds consultation days to the rows of a ListAdapter. DIFF matches rows by id and redraws a row
 * only when its Consultation differs by equals. Each row's click looks up the item at the row's
 * current position before calling back.
 */
package com.renvirix.presentation.screen.consultation.consultationdays

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.data.model.consultations.Consultation
import com.renvirix.databinding.ItemConsultationDayBinding

/**
 * The school's consultation days: title, period (first to last day) and invited classes; a tap
 * hands the consultation and its position to [onConsultationClick].
 */
class ConsultationDaysAdapter(
    private val onConsultationClick: (Consultation, Int) -> Unit
) : ListAdapter<Consultation, ConsultationDaysAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemConsultationDayBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            val dateFormat = DateFormat.getMediumDateFormat(root.context)
            tvConsultationTitle.text = item.title.orEmpty()
            // Missing dates are dropped before joining. Two dates give "start - end" in the
            // device's medium date format, a day with only a start shows one date, and a day with
            // neither shows empty text.
            tvConsultationPeriod.text = listOfNotNull(item.start, item.end)
                .joinToString(" - ") { dateFormat.format(it) }
            tvConsultationClasses.text = item.classNames.orEmpty()
            root.setOnClickListener {
                // The position is read when the click happens rather than at bind time, because
                // the list can shift after binding. NO_POSITION means the row is being removed, so
                // the click is ignored.
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onConsultationClick(getItem(adapterPosition), adapterPosition)
                }
            }
        }
    }

    class ViewHolder(val binding: ItemConsultationDayBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Consultation>() {
            override fun areItemsTheSame(oldItem: Consultation, newItem: Consultation) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Consultation, newItem: Consultation) = oldItem == newItem
        }
    }
}
