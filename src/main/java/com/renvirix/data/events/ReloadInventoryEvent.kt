package com.renvirix.data.events

/**
 * Asks the class picker to reload its items.
 */
class ReloadInventoryEvent
