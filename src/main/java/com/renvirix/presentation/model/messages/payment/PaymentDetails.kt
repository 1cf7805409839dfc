package com.renvirix.presentation.model.messages.payment

import com.renvirix.data.entities.messages.payment.response.PaymentResponse
import java.util.Date

/**
 * A payment request as a parent sees it: who asks, for what, how much is due and paid, the
 * reference to use and the ways it can be paid.
 */
data class PaymentDetails(
    val id: String,
    val organizationId: String,
    val organizationName: String,
    val costCenterCode: String,
    val costCenterName: String,
    val externalKey: String,
    val memberExternalKey: String?,
    val reason: String,
    val senderName: String,
    val currency: CurrencyPayment,
    val amount: Float,
    val dueAmount: Float,
    val paidAmount: Float,
    val reference: String?,
    val isClosed: Boolean,
    val paymentMethods: List<String>,
    val createdAt: Date,
) {
    val isPaid: Boolean get() = dueAmount > 0f && paidAmount >= dueAmount
}

fun PaymentResponse.toPaymentDetails(): PaymentDetails = PaymentDetails(
    id = id,
    organizationId = organizationId,
    organizationName = organizationName,
    costCenterCode = costCenterCode,
    costCenterName = costCenterName,
    externalKey = externalKey,
    memberExternalKey = memberExternalKey,
    reason = reason,
    senderName = senderName,
    currency = CurrencyPayment.get(currency),
    amount = amount,
    dueAmount = dueAmount,
    paidAmount = paidAmount,
    reference = reference,
    isClosed = isClosed,
    paymentMethods = paymentMethods.filter { it.isActive }.map { it.paymentMethod },
    createdAt = createdAt,
)
