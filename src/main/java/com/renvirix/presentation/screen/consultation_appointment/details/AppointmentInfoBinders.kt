package com.renvirix.presentation.screen.consultation_appointment.details

import android.text.format.DateFormat
import com.renvirix.R
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.databinding.FragmentAppointmentDetailsBinding
import com.renvirix.databinding.LayoutAppointmentInfoBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows an appointment in [info]: title, day and time, with whom (the host for a parent, the pupil
 * and its parents for the host), the classes, online or in person; the host's information (the
 * invitees' info for a parent, the hosts' info for the host) goes into [binding]'s rich text.
 * The pair's first value tells whether the current user is not the host.
 */
fun appointmentInfoObserver(
    info: LayoutAppointmentInfoBinding,
    binding: FragmentAppointmentDetailsBinding
): FlowCollector<Pair<Boolean, ConsultationAppointment>> = FlowCollector { (isNotHost, appointment) ->
    val context = info.root.context
    val timeFormat = DateFormat.getTimeFormat(context)
    info.tvAppointmentTitle.text = appointment.title
    info.tvAppointmentTime.text = context.getString(
        R.string.consultation_appointment_date_time,
        DateFormat.getMediumDateFormat(context).format(appointment.start),
        timeFormat.format(appointment.start),
        timeFormat.format(appointment.end)
    )
    info.tvAppointmentWith.text = if (isNotHost) {
        appointment.hostName.orEmpty()
    } else {
        listOfNotNull(appointment.pupilName, appointment.userNames).filter { it.isNotBlank() }.joinToString(", ")
    }
    info.tvAppointmentClasses.text = appointment.classNames.orEmpty()
    info.tvAppointmentOnline.text = context.getString(
        if (appointment.isOnline) R.string.consultation_online else R.string.consultation_in_person
    )
    binding.reContent.setHtml(if (isNotHost) appointment.inviteesInfo else appointment.hostsInfo)
}

/** "Continue" in the translation consent dialog: translate this time. */
fun acceptTranslation(viewModel: AppointmentDetailsViewModel): () -> Unit = { viewModel.translateProcess() }

/** "Don't ask again" in the translation consent dialog: remember the consent and translate. */
fun declineTranslation(viewModel: AppointmentDetailsViewModel): () -> Unit = {
    viewModel.setTranslatePermissionNotNeeded()
    viewModel.translateProcess()
}
