package com.renvirix.data.events

/**
 * Asks the appointment screens to reload. onlineStatusWasChanged tells that only the online (video) status of an appointment changed.
 */
class RefreshMeetingsEvent @JvmOverloads constructor(val onlineStatusWasChanged: Boolean = false)
