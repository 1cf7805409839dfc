/*
 * Reflects a chosen AppointmentDuration on the edit-availability layout. The custom-minutes field
 * and its label show only for OTHER, and the duration selector moves to a fixed position, from 0
 * for QUARTER up to 4 for OTHER.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.AppointmentDuration
import com.renvirix.databinding.FragmentEditAvailabilityBinding

class AppointmentDurationBinder(private val binding: FragmentEditAvailabilityBinding) {
    fun bind(duration: AppointmentDuration) {
        binding.tvMinutes.visibleOrGone(duration == AppointmentDuration.OTHER)
        binding.etCustomDuration.visibleOrGone(duration == AppointmentDuration.OTHER)
        when(duration) {
            // Each preset clears the custom text so no stale typed value stays behind, while OTHER
            // keeps the existing text, such as slot minutes written by HostDetailsBinder.
            AppointmentDuration.QUARTER -> binding.apply {
                etCustomDuration.setText("")
                cisDuration.setSelection(0)
            }
            AppointmentDuration.HALF -> binding.apply {
                etCustomDuration.setText("")
                cisDuration.setSelection(1)
            }
            AppointmentDuration.THREE_QUARTERS -> binding.apply {
                etCustomDuration.setText("")
                cisDuration.setSelection(2)
            }
            AppointmentDuration.HOUR -> binding.apply {
                etCustomDuration.setText("")
                cisDuration.setSelection(3)
            }
            AppointmentDuration.OTHER -> binding.apply {
                cisDuration.setSelection(4)
            }
            else -> { /* ignore */
            }
        }
    }
}
