package com.renvirix.domain.model

/**
 * How a payment request may be paid. The value is the server's payment method.
 */
enum class PaymentWay(val value: String) {
    CASH("Cash"),
    BANK_TRANSFER("BankTransfer");

    companion object {
        /** Case-insensitive lookup by value or constant name; unknown methods give null. */
        @JvmStatic
        fun get(value: String?): PaymentWay? = values().firstOrNull {
            it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true)
        }
    }
}
