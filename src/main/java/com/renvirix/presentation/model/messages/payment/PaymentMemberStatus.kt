package com.renvirix.presentation.model.messages.payment

/**
 * Where a member of a payment request stands. The value is the server's status.
 */
enum class PaymentMemberStatus(val value: String) {
    OPEN("Open"),
    PARTIALLY_PAID("PartiallyPaid"),
    PAID("Paid");

    companion object {
        /** Case-insensitive lookup by value or constant name; unknown values give OPEN. */
        @JvmStatic
        fun get(value: String?): PaymentMemberStatus = values().firstOrNull {
            it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true)
        } ?: OPEN
    }
}
