package com.renvirix.data.entities.messages.payment.response

/**
 * A way a payment request may be paid, and whether it is offered.
 */
data class PaymentMethodOption(
    var paymentMethod: String = "",
    var isActive: Boolean = false,
)
