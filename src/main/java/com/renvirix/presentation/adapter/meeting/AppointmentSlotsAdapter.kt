/*
 * Lists one day's consultation slots as checkbox rows with a formatted time range. A booked slot
 * is greyed out and ignores taps, while a free slot reports a tap on the row or on the checkbox to
 * onSlotClick, which decides the new selection and submits a new list. Rows are identified by
 * their start time.
 */
package com.renvirix.presentation.adapter.meeting

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.data.model.consultations.ConsultationBookingSlotItem
import com.renvirix.databinding.ItemAppointmentSlotBinding

/**
 * The slots of one day to book: time range and a check mark for the chosen one; booked slots
 * cannot be chosen. A tap on a free slot hands it to [onSlotClick].
 */
class AppointmentSlotsAdapter(
    private val onSlotClick: (ConsultationBookingSlotItem) -> Unit
) : ListAdapter<ConsultationBookingSlotItem, AppointmentSlotsAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAppointmentSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            // The time format follows the device's 12 or 24 hour setting, giving for example "9:00
            // AM - 9:15 AM" or "09:00 - 09:15".
            val timeFormat = DateFormat.getTimeFormat(root.context)
            tvSlotTime.text = "${timeFormat.format(item.start)} - ${timeFormat.format(item.end)}"
            cbSlot.isChecked = item.isSelected
            // Disabling the checkbox, text and row greys out a booked slot; a disabled checkbox
            // also delivers no clicks.
            cbSlot.isEnabled = item.isAvailable
            tvSlotTime.isEnabled = item.isAvailable
            root.isEnabled = item.isAvailable
            // The item captured here is current because any change to a slot rebinds its row
            // through the diff.
            root.setOnClickListener { if (item.isAvailable) onSlotClick(item) }
            // The checkbox needs its own handler because it takes its own taps instead of passing
            // them to the row.
            cbSlot.setOnClickListener { onSlotClick(item) }
        }
    }

    class ViewHolder(val binding: ItemAppointmentSlotBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ConsultationBookingSlotItem>() {
            // Two slots with the same start are treated as the same row, so a day is expected to
            // hold one slot per start time.
            override fun areItemsTheSame(oldItem: ConsultationBookingSlotItem, newItem: ConsultationBookingSlotItem) =
                oldItem.start == newItem.start

            // Selection or booking changes differ by ==, which makes the row rebind with its new
            // check mark and state.
            override fun areContentsTheSame(oldItem: ConsultationBookingSlotItem, newItem: ConsultationBookingSlotItem) =
                oldItem == newItem
        }
    }
}
