package com.renvirix.data.model.message

import java.util.Date

/**
 * An event to add to the device calendar: its time span, title, place, host and, for an online
 * event, the link to join.
 */
data class EventCalendarParams(
    val dateTimeStart: Date?,
    val dateTimeEnd: Date?,
    val title: String?,
    val place: String?,
    val host: String?,
    val onlineLink: String?,
)
