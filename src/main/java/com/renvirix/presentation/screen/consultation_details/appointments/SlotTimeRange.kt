package com.renvirix.presentation.screen.consultation_details.appointments

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.renvirix.common.extension.toHHmm
import com.renvirix.data.model.consultations.ConsultationSlotItem
import java.util.Date

/**
 * "HH:mm - HH:mm" from [start] to the end of the bound slot (its length in minutes); a row that is
 * no host or pupil slot shows the start alone.
 */
internal fun AdapterDelegateViewBindingViewHolder<*, *>.getTimeRange(start: Date): String {
    val minutes = when (val slotItem = item) {
        is ConsultationSlotItem.HostSlot -> slotItem.slot.durationMinutes
        is ConsultationSlotItem.PupilSlot -> slotItem.slot.durationMinutes
        else -> return start.toHHmm()
    }
    return "${start.toHHmm()} - ${Date(start.time + minutes * 60_000L).toHHmm()}"
}
