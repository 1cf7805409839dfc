/*
 * Hosts the appointment booking flow. newIntent stores the consultation, host and pupil ids, the
 * parent flag and an optional appointment id as extras. onCreate unpacks them into
 * BookingAppointmentFragment inside the container layout given to BaseContainerActivity, with a
 * Koin-provided ContainerViewModel as the view model the base class needs.
 */
package com.renvirix.presentation.screen.consultation_appointment.booking

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classsettings.ContainerViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class BookingAppointmentActivity : BaseContainerActivity<ContainerViewModel>(R.layout.activity_container) {

    companion object {

        private const val CONSULTATION_ID_EXTRA: String = "CONSULTATION_ID_EXTRA"
        private const val HOST_ID_EXTRA: String = "HOST_ID_EXTRA"
        private const val PUPIL_MASTER_ID_EXTRA: String = "PUPIL_MASTER_ID_EXTRA"
        private const val IS_PARENT_EXTRA: String = "IS_PARENT_EXTRA"
        private const val APPOINTMENT_ID_EXTRA: String = "APPOINTMENT_ID_EXTRA"

        /** With an [appointmentId] that appointment is moved (or cancelled) instead of a new one booked. */
        fun newIntent(
            context: Context,
            consultationId: String,
            hostId: String,
            pupilMasterDataId: String,
            isParent: Boolean,
            appointmentId: String? = null,
        ): Intent {
            return Intent(context, BookingAppointmentActivity::class.java).apply {
                putExtra(CONSULTATION_ID_EXTRA, consultationId)
                putExtra(HOST_ID_EXTRA, hostId)
                putExtra(PUPIL_MASTER_ID_EXTRA, pupilMasterDataId)
                putExtra(IS_PARENT_EXTRA, isParent)
                // A null appointmentId is still written, and getStringExtra in onCreate then
                // returns null, so a new booking passes null through unchanged.
                putExtra(APPOINTMENT_ID_EXTRA, appointmentId)
            }
        }

    }

    /**
     * Koin's viewModel delegate resolves this lazily on first access and scopes it to this
     * activity.
     */
    override val viewModel: ContainerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.beginTransaction().apply {
            // Missing ids fall back to empty strings and a missing flag to false, but the
            // appointment id stays nullable so the fragment can tell a new booking from a move.
            replace(
                R.id.fragmentContainer,
                BookingAppointmentFragment.newInstance(
                    intent.getStringExtra(CONSULTATION_ID_EXTRA) ?: "",
                    intent.getStringExtra(HOST_ID_EXTRA) ?: "",
                    intent.getStringExtra(PUPIL_MASTER_ID_EXTRA) ?: "",
                    intent.getBooleanExtra(IS_PARENT_EXTRA, false),
                    intent.getStringExtra(APPOINTMENT_ID_EXTRA)
                ),
                "BookingAppointmentSlotsFragment"
            )
            // commit schedules the replace rather than running it at once, so the fragment is
            // attached after this call returns.
            commit()
        }

    }

}
