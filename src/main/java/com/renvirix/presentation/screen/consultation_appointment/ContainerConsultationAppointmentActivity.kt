/*
 * Hosts the consultation appointment screen. newIntent stores an appointment id in the launch
 * intent, and onCreate reads it back and places ConsultationAppointmentBaseFragment into the
 * fragmentContainer view of activity_container. The toolbar title is left blank.
 */
package com.renvirix.presentation.screen.consultation_appointment

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renvirix.R
import com.renvirix.presentation.screen.consultation_appointment.pager.ConsultationAppointmentBaseFragment
import com.renvirix.ui.activities.ToolbarActivity

class ContainerConsultationAppointmentActivity : ToolbarActivity() {

    companion object {
        private const val APPOINTMENT_ID_ARG = "APPOINTMENT_ID_ARG"

        fun newIntent(
            context: Context,
            appointmentId: String
        ): Intent {
            return Intent(context, ContainerConsultationAppointmentActivity::class.java).apply {
                // onCreate reads the id back under the same APPOINTMENT_ID_ARG key, so a different
                // key here would leave the fragment with an empty id.
                putExtra(APPOINTMENT_ID_ARG, appointmentId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)
        title = ""

        supportFragmentManager.beginTransaction().apply {
            // If the extra is missing, the id becomes an empty string rather than null, so the
            // fragment always gets a non-null id.
            replace(
                R.id.fragmentContainer,
                ConsultationAppointmentBaseFragment.newInstance(
                    intent.getStringExtra(APPOINTMENT_ID_ARG) ?: ""
                ),
                "ConsultationAppointmentBaseFragment"
            )
            commit()
        }

    }

}
