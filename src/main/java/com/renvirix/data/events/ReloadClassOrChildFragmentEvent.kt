package com.renvirix.data.events

/**
 * Asks the main screen to sync the class or pupil with this id.
 */
class ReloadClassOrChildFragmentEvent(val id: String?)
