package com.renvirix.data.events

/**
 * Asks the consultation day list to reload.
 */
class RefreshConsultationsListEvent
