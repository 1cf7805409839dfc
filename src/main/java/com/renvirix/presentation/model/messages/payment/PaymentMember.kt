package com.renvirix.presentation.model.messages.payment

import android.os.Parcelable
import com.renvirix.data.entities.messages.payment.response.PaymentMemberResponse
import kotlinx.parcelize.Parcelize

/**
 * A pupil of a payment request with the amounts and how it was paid: the method, who marked it
 * paid, and the payer's bank details (empty when unknown).
 */
@Parcelize
data class PaymentMember(
    val id: String,
    val paymentRequestId: String?,
    val externalKey: String?,
    val pupilName: String,
    val className: String,
    val dueAmount: Double,
    val paidAmount: Double,
    val currency: String?,
    val referenceNumber: String?,
    val status: PaymentMemberStatus,
    val paymentMethod: String,
    val paymentMarkedBy: String,
    val payerIban: String,
    val payerBic: String,
) : Parcelable {
    /** What is still to pay (never below zero). */
    val openAmount: Double get() = (dueAmount - paidAmount).coerceAtLeast(0.0)
}

/**
 * The member's first text is the pupil's name, the second the class's name.
 */
fun PaymentMemberResponse.toPaymentMember(
    paymentMethod: String,
    paymentMarkedBy: String,
    payerIban: String,
    payerBic: String,
): PaymentMember = PaymentMember(
    id = id,
    paymentRequestId = paymentRequestId,
    externalKey = externalKey,
    pupilName = text1.orEmpty(),
    className = text2.orEmpty(),
    dueAmount = dueAmount,
    paidAmount = paidAmount,
    currency = currency,
    referenceNumber = referenceNumber,
    status = PaymentMemberStatus.get(status),
    paymentMethod = paymentMethod,
    paymentMarkedBy = paymentMarkedBy,
    payerIban = payerIban,
    payerBic = payerBic,
)
