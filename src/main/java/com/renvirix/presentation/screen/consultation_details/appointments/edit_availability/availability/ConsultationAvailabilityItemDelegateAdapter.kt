/*
 * Builds the list delegates that draw a mixed List<ConsultationAvailabilityItem>, one delegate for
 * each of the Details, NotAvailable and DateInfo subtypes. Each delegate inflates its own view
 * binding without attaching it to the parent, so the list attaches the row itself. The delegate
 * then passes the row setup to a separate binder. Callbacks given to a factory method go to that
 * binder, so actions on a row reach the caller together with the row's item.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability

import com.renvirix.data.model.consultations.ConsultationAvailabilityItem
import com.renvirix.databinding.ItemConsultationAvailabilityDateBinding
import com.renvirix.databinding.ItemConsultationAvailabilityDetailsBinding
import com.renvirix.databinding.ItemConsultationAvailabilityNotAvailableBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * Holds no state, and each call returns a new delegate instance.
 */
object ConsultationAvailabilityItemDelegateAdapter {
    /**
     * The type arguments make this delegate take only Details items from the mixed list. The four
     * callbacks go to detailsBinder in the order start time, end time, add, delete, and the time
     * callbacks also carry a String.
     */
    fun addDetailsDelegate(
        addNextAvailableSlot: (item: ConsultationAvailabilityItem.Details) -> Unit,
        deleteSlot: (item: ConsultationAvailabilityItem.Details) -> Unit,
        changeStartTime: (String, item: ConsultationAvailabilityItem.Details) -> Unit,
        changeEndTime: (String, item: ConsultationAvailabilityItem.Details) -> Unit,
    ): AdapterDelegate<List<ConsultationAvailabilityItem>> = adapterDelegateViewBinding<ConsultationAvailabilityItem.Details, ConsultationAvailabilityItem, ItemConsultationAvailabilityDetailsBinding>(
        viewBinding = { layoutInflater, parent -> ItemConsultationAvailabilityDetailsBinding.inflate(layoutInflater, parent, false) },
        block = detailsBinder(changeStartTime, changeEndTime, addNextAvailableSlot, deleteSlot)
    )

    /**
     * Takes only NotAvailable items, and its single callback is passed on to notAvailableBinder.
     */
    fun addNotAvailableDelegate(
        changeNotAvailableSlot: (item: ConsultationAvailabilityItem.NotAvailable) -> Unit
    ): AdapterDelegate<List<ConsultationAvailabilityItem>> = adapterDelegateViewBinding<ConsultationAvailabilityItem.NotAvailable, ConsultationAvailabilityItem, ItemConsultationAvailabilityNotAvailableBinding>(
        viewBinding = { layoutInflater, parent -> ItemConsultationAvailabilityNotAvailableBinding.inflate(layoutInflater, parent, false) },
        block = notAvailableBinder(changeNotAvailableSlot)
    )

    /**
     * Needs no callbacks, so every delegate built here reuses the same dateInfoBinder value.
     */
    fun addDateInfoDelegate(): AdapterDelegate<List<ConsultationAvailabilityItem>> = adapterDelegateViewBinding<ConsultationAvailabilityItem.DateInfo, ConsultationAvailabilityItem, ItemConsultationAvailabilityDateBinding>(
        viewBinding = { layoutInflater, parent -> ItemConsultationAvailabilityDateBinding.inflate(layoutInflater, parent, false) },
        block = dateInfoBinder
    )
}
