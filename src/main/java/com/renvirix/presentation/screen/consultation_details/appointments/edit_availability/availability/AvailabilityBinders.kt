package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability

import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.renvirix.R
import com.renvirix.data.model.consultations.ConsultationAvailabilityItem
import com.renvirix.databinding.ItemConsultationAvailabilityDetailsBinding
import com.renvirix.databinding.ItemConsultationAvailabilityNotAvailableBinding

/**
 * One available time range of a date: start and end time (a tap opens the picker with the shown
 * time), marked red when the end is not after the start; the first range of a date offers "add
 * another range", the others "delete".
 */
internal fun detailsBinder(
    changeStartTime: (String, item: ConsultationAvailabilityItem.Details) -> Unit,
    changeEndTime: (String, item: ConsultationAvailabilityItem.Details) -> Unit,
    addNextAvailableSlot: (item: ConsultationAvailabilityItem.Details) -> Unit,
    deleteSlot: (item: ConsultationAvailabilityItem.Details) -> Unit,
): AdapterDelegateViewBindingViewHolder<ConsultationAvailabilityItem.Details, ItemConsultationAvailabilityDetailsBinding>.() -> Unit = {
    binding.tvStartTime.setOnClickListener { changeStartTime(binding.tvStartTime.text.toString(), item) }
    binding.tvEndTime.setOnClickListener { changeEndTime(binding.tvEndTime.text.toString(), item) }
    binding.ivAddSlot.setOnClickListener { addNextAvailableSlot(item) }
    binding.ivDeleteSlot.setOnClickListener { deleteSlot(item) }
    bind {
        binding.tvStartTime.text = item.startTime.orEmpty()
        binding.tvEndTime.text = item.endTime.orEmpty()
        val timeColor = if (item.hasCorrectTimePeriod) context.getColor(R.color.black) else android.graphics.Color.RED
        binding.tvStartTime.setTextColor(timeColor)
        binding.tvEndTime.setTextColor(timeColor)
        binding.ivAddSlot.isVisible = item.isFirst
        binding.ivDeleteSlot.isVisible = !item.isFirst
    }
}

/** A date without availability; a tap makes it available again. */
internal fun notAvailableBinder(
    changeNotAvailableSlot: (item: ConsultationAvailabilityItem.NotAvailable) -> Unit
): AdapterDelegateViewBindingViewHolder<ConsultationAvailabilityItem.NotAvailable, ItemConsultationAvailabilityNotAvailableBinding>.() -> Unit = {
    binding.tvNotAvailable.setOnClickListener { changeNotAvailableSlot(item) }
}
