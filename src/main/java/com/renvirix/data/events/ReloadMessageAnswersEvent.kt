package com.renvirix.data.events

/**
 * Asks the answer screens to reload; an empty group id applies to any group.
 */
class ReloadMessageAnswersEvent @JvmOverloads constructor(val messageGroupId: String? = null)
