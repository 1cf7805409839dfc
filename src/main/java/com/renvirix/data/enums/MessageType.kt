package com.renvirix.data.enums

/**
 * The kind of message that the compose screens create or edit.
 */
enum class MessageType {
    USUAL,
    EVENT,
    SURVEY,
    EMERGENCY,
    ABSENCE,
    PAYMENT,
    UNDEFINED
}

/**
 * The compose kind for a received template: dated templates are edited as events, survey,
 * emergency, absence and payment as themselves, everything else as a usual message.
 */
fun MessageTemplate.toMessageType(): MessageType = when (this) {
    MessageTemplate.SURVEY -> MessageType.SURVEY
    MessageTemplate.EMERGENCY -> MessageType.EMERGENCY
    MessageTemplate.ABSENCE -> MessageType.ABSENCE
    MessageTemplate.PAYMENT -> MessageType.PAYMENT
    MessageTemplate.EVENT, MessageTemplate.MEETING, MessageTemplate.APPOINTMENT,
    MessageTemplate.EXCURSION, MessageTemplate.SCHOOL_EVENT -> MessageType.EVENT
    MessageTemplate.UNDEFINED -> MessageType.UNDEFINED
    else -> MessageType.USUAL
}
