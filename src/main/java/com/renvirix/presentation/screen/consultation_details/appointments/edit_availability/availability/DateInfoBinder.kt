/*
 * Fills a DateInfo header row by writing one line of text into tvDate each time the row is bound.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability

import com.renvirix.common.extension.toDDMMYY
import com.renvirix.data.model.consultations.ConsultationAvailabilityItem
import com.renvirix.databinding.ItemConsultationAvailabilityDateBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

// Shows the localized day of week followed by the formatted date, e.g. "Monday, 01.02.24"
internal val dateInfoBinder: AdapterDelegateViewBindingViewHolder<ConsultationAvailabilityItem.DateInfo, ItemConsultationAvailabilityDateBinding>.() -> Unit = {
    bind {
        // dayOfWeek is used as a string resource id through context.getString. It is joined to the
        // toDDMMYY date with a comma and a space.
        binding.tvDate.text = "${context.getString(item.dayOfWeek)}, ${item.date.toDDMMYY()}"
    }
}
