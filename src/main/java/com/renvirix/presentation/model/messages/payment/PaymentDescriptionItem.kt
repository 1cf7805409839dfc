/*
 * Holds one recorded payment for display and builds it from the server response. Fields are copied
 * one to one, except that the response's first and second texts become the pupil and class names
 * and the status string becomes a PaymentMemberStatus.
 */
package com.renvirix.presentation.model.messages.payment

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse

/**
 * A payment recorded for a member: amount, method, reference and the payer's details.
 */
data class PaymentDescriptionItem(
    val id: String,
    val paymentRequestId: String?,
    val paymentRequestMemberId: String?,
    val pupilName: String?,
    val className: String?,
    val reason: String?,
    val amount: Double,
    val currency: String?,
    val paymentMethod: String?,
    val paymentReference: String?,
    val payerName: String?,
    val payerIban: String?,
    val payerBic: String?,
    val isManual: Boolean,
    val status: PaymentMemberStatus,
)

/**
 * PaymentMemberStatus.get matches the value or the constant name ignoring case, so "paid" gives
 * PAID, and a null or unknown status gives OPEN.
 */
fun PaymentDescriptionResponse.toPaymentDescriptionItem(): PaymentDescriptionItem = PaymentDescriptionItem(
    id = id,
    paymentRequestId = paymentRequestId,
    paymentRequestMemberId = paymentRequestMemberId,
    pupilName = text1,
    className = text2,
    reason = reason,
    amount = amount,
    currency = currency,
    paymentMethod = paymentMethod,
    paymentReference = paymentReference,
    payerName = payerName,
    payerIban = payerIban,
    payerBic = payerBic,
    isManual = isManual,
    status = PaymentMemberStatus.get(status),
)
