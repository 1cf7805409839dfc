package com.renvirix.data.entities

/**
 * A colleague offered as co-sender of a message; isMsgOwner marks the message's owner.
 */
data class TeacherRecipient(
    val teacher: TeacherToClasses,
    val isMsgOwner: Boolean,
    var isChecked: Boolean,
)
