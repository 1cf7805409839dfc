package com.renvirix.data.entities

/**
 * The server's progress of a long job (adding user groups to a chat): its id, its status and how
 * many of its items are done.
 */
data class ProgressObject(
    var id: String = "",
    var status: String? = null,
    var processed: Int = 0,
    var total: Int = 0,
) {
    val isFinished: Boolean get() = total in 1..processed
}
