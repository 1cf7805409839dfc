package com.renvirix.presentation.screen.consultation_appointment.pager

/**
 * The toolbar title of an appointment: its subject; without one, the people taking part
 * (comma separated); without those, the kind of consultation. Whether it is online does not
 * change the title: the screen shows that with its own tabs.
 */
internal fun appointmentTitle(
    isOnline: Boolean,
    subject: String,
    consultationType: String,
    attendees: List<String>
): String {
    val title = subject.trim().ifEmpty {
        attendees.filter { it.isNotBlank() }.joinToString(", ").ifEmpty { consultationType }
    }
    return title
}
