package com.renvirix.data.events

/**
 * Asks the activity feed to reload.
 */
class UpdateActivityFeedsEvent
