/*
 * Declares the payment operations a data source can serve: reading a teacher's or a parent's
 * payment requests, closing and reopening a request, and reading a request's details. Each default
 * body throws UnsupportedOperationException, so an implementation overrides only the calls it
 * supports and the rest fail when called.
 */
package com.renvirix.data.source.messages.payments

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse
import com.renvirix.data.entities.messages.payment.response.PaymentResponse

interface PaymentDataSource {

    suspend fun getPaymentsRequestsForTeacher(
        messageId: String,
        organizationId: String
    ): PaymentResponse {
        throw UnsupportedOperationException()
    }

    suspend fun getPaymentRequestForParent(
        messageId: String,
        pupilId: String,
        organizationId: String
    ): PaymentResponse {
        throw UnsupportedOperationException()
    }

    suspend fun closePaymentRequest(paymentRequestId: String) {
        throw UnsupportedOperationException()
    }

    suspend fun reopenPaymentRequest(paymentRequestId: String) {
        throw UnsupportedOperationException()
    }

    suspend fun getPaymentDetails(
        organizationId: String,
        paymentRequestId: String
    ): List<PaymentDescriptionResponse> {
        // RealPaymentRepository calls this on its local source too, unlike every other method
        // here.
        throw UnsupportedOperationException()
    }
}
