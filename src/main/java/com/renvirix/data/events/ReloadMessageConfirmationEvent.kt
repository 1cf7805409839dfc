package com.renvirix.data.events

/**
 * Tells that the confirmation (done, signed, attendance) of this message changed.
 */
class ReloadMessageConfirmationEvent(val messageId: String?)
