package com.renvirix.data.entities.messages.payment.response

/**
 * A payment method of an organization and whether it is switched on.
 */
data class PaymentMethod(
    var paymentMethod: String = "",
    var isActive: Boolean = false,
)
