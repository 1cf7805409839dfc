package com.renvirix.data.events

/**
 * Asks an open checklist's details to reload.
 */
class ReloadPupilsListsDetailsEvent
