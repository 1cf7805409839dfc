/*
 * Fills the form from HostDetails: invitee class names joined by commas, the same-for-all switch
 * as the inverse of per-class availability, and slot minutes as custom-duration text.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import com.renvirix.data.model.consultations.HostDetails
import com.renvirix.databinding.FragmentEditAvailabilityBinding

class HostDetailsBinder(private val binding: FragmentEditAvailabilityBinding) {
    fun bind(details: HostDetails) {
        binding.tvParticipants.text = details.invitees.joinToString { it.className }
        binding.scSameForAll.isChecked = !details.perClassAvailabilities
        binding.etCustomDuration.setText(details.slotMinutes.toString())
    }
}
