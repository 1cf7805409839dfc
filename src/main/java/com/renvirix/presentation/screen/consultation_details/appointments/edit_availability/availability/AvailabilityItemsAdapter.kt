/*
 * Shows the dates of an availability through three delegates: date info, a time range with its
 * four callbacks, and "not available" with its tap callback. The delegation adapter picks the
 * delegate for each item by its type. The constructor callbacks only pass through to the details
 * and "not available" delegates. Lists given to submitList are compared off the main thread with
 * DIFF_CALLBACK.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.availability

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.renvirix.data.model.consultations.ConsultationAvailabilityItem

/**
 * The dates of an availability with their time ranges (or "not available"), built from the
 * delegates of [ConsultationAvailabilityItemDelegateAdapter].
 */
class AvailabilityItemsAdapter(
    addSlot: (ConsultationAvailabilityItem.Details) -> Unit,
    changeSlot: (ConsultationAvailabilityItem.NotAvailable) -> Unit,
    removeSlot: (ConsultationAvailabilityItem.Details) -> Unit,
    editAvailabilityStartTime: (String, ConsultationAvailabilityItem.Details) -> Unit,
    editAvailabilityEndTime: (String, ConsultationAvailabilityItem.Details) -> Unit,
) : AsyncListDifferDelegationAdapter<ConsultationAvailabilityItem>(
    DIFF_CALLBACK,
    ConsultationAvailabilityItemDelegateAdapter.addDateInfoDelegate(),
    ConsultationAvailabilityItemDelegateAdapter.addDetailsDelegate(
        addSlot, removeSlot, editAvailabilityStartTime, editAvailabilityEndTime
    ),
    ConsultationAvailabilityItemDelegateAdapter.addNotAvailableDelegate(changeSlot),
) {

    /** Shows [list] (a new list instance is needed for the differ to see changes). */
    fun submitList(list: List<ConsultationAvailabilityItem>) {
        // The differ finishes its diff later, so reading items right after this call may still
        // give the old list.
        items = list
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ConsultationAvailabilityItem>() {
            // Identity is plain equality, so any change to what equals compares makes a row count
            // as removed and a new one inserted, not changed; areContentsTheSame only ever sees
            // items that are already equal.
            override fun areItemsTheSame(oldItem: ConsultationAvailabilityItem, newItem: ConsultationAvailabilityItem) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: ConsultationAvailabilityItem, newItem: ConsultationAvailabilityItem) =
                oldItem == newItem
        }
    }
}
