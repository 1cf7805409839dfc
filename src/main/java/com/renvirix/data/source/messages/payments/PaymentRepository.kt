/*
 * Declares the payment calls the rest of the app makes, matching PaymentDataSource but adding a
 * force flag to the three reads.
 */
package com.renvirix.data.source.messages.payments

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse
import com.renvirix.data.entities.messages.payment.response.PaymentResponse

interface PaymentRepository {

    suspend fun getPaymentsRequestsForTeacher(
        messageId: String,
        organizationId: String,
        force: Boolean = true
    ): PaymentResponse

    suspend fun getPaymentRequestForParent(
        messageId: String,
        pupilId: String,
        organizationId: String,
        force: Boolean = true
    ): PaymentResponse

    suspend fun closePaymentRequest(paymentRequestId: String)

    suspend fun reopenPaymentRequest(paymentRequestId: String)

    /**
     * Unlike the two request reads, force has no default here, so every caller must choose whether
     * to bypass locally held details.
     */
    suspend fun getPaymentDetails(
        organizationId: String,
        paymentRequestId: String,
        force: Boolean
    ): List<PaymentDescriptionResponse>
}
