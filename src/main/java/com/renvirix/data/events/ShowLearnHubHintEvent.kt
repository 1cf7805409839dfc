package com.renvirix.data.events

/**
 * Asks the main screen to show the hint on the services tab.
 */
class ShowLearnHubHintEvent
