package com.renvirix.data.entities

import java.util.Date

/**
 * The editable part of a consultation day, sent to the server when it is created or its details
 * change; classIds are the invited classes.
 */
data class Consultations(
    var schoolId: String? = null,
    var title: String? = null,
    var info: String? = null,
    var hostsInfo: String? = null,
    var inviteesInfo: String? = null,
    var start: Date? = null,
    var end: Date? = null,
    var frequency: String? = null,
    var daysOfWeek: List<String>? = null,
    var bookingStart: Date? = null,
    var bookingDeadline: Date? = null,
    var online: Boolean = false,
    var classIds: List<String>? = null,
)
