/*
 * Lists the slots of one previewed day, each row showing only the slot's start formatted by
 * toHHmm. The ListAdapter diffs new lists against old ones with DIFF, keyed by start time, so a
 * slot whose other fields change is redrawn in place.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.common.extension.toHHmm
import com.renvirix.data.entities.consultations.response.SlotResponse
import com.renvirix.databinding.ItemConsultationEmptySlotBinding

/** The previewed slots of one day, one start time a row. */
class AvailabilitiesPreviewAdapter :
    ListAdapter<SlotResponse, AvailabilitiesPreviewAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemConsultationEmptySlotBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The slot's end and other fields are not shown, so slots differing only there look alike.
        holder.binding.tvSlotTime.text = getItem(position).start.toHHmm()
    }

    class ViewHolder(val binding: ItemConsultationEmptySlotBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SlotResponse>() {
            // Start is the row key: two slots with the same start would be taken as one row.
            override fun areItemsTheSame(oldItem: SlotResponse, newItem: SlotResponse) = oldItem.start == newItem.start
            override fun areContentsTheSame(oldItem: SlotResponse, newItem: SlotResponse) = oldItem == newItem
        }
    }
}
