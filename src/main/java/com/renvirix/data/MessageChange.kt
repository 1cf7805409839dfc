package com.renvirix.data

/**
 * One entry of a message's change history, kept in its messageProperties under "Changes" as
 * {"Date": ..., "Text": ...}.
 */
class MessageChange {
    var date: String = ""
    var text: String? = null
}
