package com.renvirix.presentation.screen.message.payment.bottom_sheet

/**
 * Where a member (the family that pays for a pupil) of a payment request stands, as the action
 * sheet offers its actions. [value] is the server's member status.
 */
enum class PaymentSenderType(val value: String) {
    PAID_SENDER("Paid"),
    PARTIALLY_PAID_SENDER("PartiallyPaid"),
    OPEN_SENDER("Open");

    companion object {
        /** Case-insensitive lookup by status value or constant name; an unknown status gives null. */
        @JvmStatic
        fun get(value: String?): PaymentSenderType? = values().firstOrNull {
            it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true)
        }
    }
}
