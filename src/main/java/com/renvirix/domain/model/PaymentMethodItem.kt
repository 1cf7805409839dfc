package com.renvirix.domain.model

/**
 * A payment method of the school and whether the school has it switched on. The way is null for
 * a method the app does not know.
 */
data class PaymentMethodItem(
    val paymentWay: PaymentWay?,
    val isActive: Boolean,
)
