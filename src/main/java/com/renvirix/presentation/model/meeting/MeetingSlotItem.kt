package com.renvirix.presentation.model.meeting

import java.util.Date

/**
 * A slot of a parent-teacher meeting in the booking list: its time, whether it can be picked and
 * whether it is picked (or taken).
 */
data class MeetingSlotItem(
    val id: String,
    val start: Date?,
    val end: Date?,
    val enabled: Boolean,
    val selected: Boolean,
)
