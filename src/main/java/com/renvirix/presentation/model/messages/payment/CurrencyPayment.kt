package com.renvirix.presentation.model.messages.payment

/**
 * The currency payment requests of a school are made in, chosen by the school's country.
 */
enum class CurrencyPayment(val code: String, val symbol: String) {
    EUR("EUR", "€"),
    CHF("CHF", "CHF"),
    TRY("TRY", "₺");

    companion object {
        @JvmStatic
        fun get(code: String?): CurrencyPayment =
            values().firstOrNull { it.code.equals(code, ignoreCase = true) } ?: EUR
    }
}
