/*
 * Renders MeetingSlotItem values through a ListAdapter, so callers submit whole lists and DIFF
 * decides which rows are redrawn. Each bind formats the slot times in the device's time style and
 * wires the row and its check box to the same callback. The checked state is read from
 * item.selected on every bind, so the caller owns the selection.
 */
package com.renvirix.presentation.adapter.meeting

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.databinding.ItemAppointmentSlotBinding
import com.renvirix.presentation.model.meeting.MeetingSlotItem

/**
 * The interview slots of one day: time range and a check mark for the chosen one; slots taken by
 * others are disabled. A tap on an enabled slot hands its id to [onSlotClick].
 */
class MeetingSlotsAdapter(
    private val onSlotClick: (String) -> Unit
) : ListAdapter<MeetingSlotItem, MeetingSlotsAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAppointmentSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            val timeFormat = DateFormat.getTimeFormat(root.context)
            // A missing end leaves only the start, so a slot with start 9:00 and no end shows
            // "9:00", and one with both shows "9:00 - 9:30". With neither time the text is empty.
            tvSlotTime.text = listOfNotNull(item.start, item.end).joinToString(" - ") { timeFormat.format(it) }
            cbSlot.isChecked = item.selected
            cbSlot.isEnabled = item.enabled
            tvSlotTime.isEnabled = item.enabled
            // Row taps on a disabled slot are dropped here. The check box is disabled for such
            // slots as well, so it takes no taps either.
            root.setOnClickListener { if (item.enabled) onSlotClick(item.id) }
            cbSlot.setOnClickListener { onSlotClick(item.id) }
        }
    }

    class ViewHolder(val binding: ItemAppointmentSlotBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MeetingSlotItem>() {
            override fun areItemsTheSame(oldItem: MeetingSlotItem, newItem: MeetingSlotItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: MeetingSlotItem, newItem: MeetingSlotItem) = oldItem == newItem
        }
    }
}
