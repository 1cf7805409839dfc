package com.renvirix.data.events

/**
 * Asks the checklist overview to reload.
 */
class ReloadPupilsListsEvent
