/*
 * Serves payment data by delegating to a remote PaymentDataSource, and consults the local one only
 * when details are read without force. The three reads share one Mutex, so at most one of them
 * runs at a time per instance; close and reopen take no lock and can run alongside them.
 */
package com.renvirix.data.source.messages.payments

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse
import com.renvirix.data.entities.messages.payment.response.PaymentResponse
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RealPaymentRepository(
    private val local: PaymentDataSource,
    private val remote: PaymentDataSource,
) : PaymentRepository {

    private val mutex = Mutex()

    override suspend fun getPaymentsRequestsForTeacher(
        messageId: String,
        organizationId: String,
        force: Boolean
    ): PaymentResponse =
        mutex.withLock {
            remote.getPaymentsRequestsForTeacher(messageId, organizationId)
        }

    override suspend fun getPaymentRequestForParent(
        messageId: String,
        pupilId: String,
        organizationId: String,
        force: Boolean
    ): PaymentResponse =
        mutex.withLock {
            remote.getPaymentRequestForParent(messageId, pupilId, organizationId)
        }

    override suspend fun closePaymentRequest(paymentRequestId: String) {
        remote.closePaymentRequest(paymentRequestId)
    }

    override suspend fun reopenPaymentRequest(paymentRequestId: String) {
        remote.reopenPaymentRequest(paymentRequestId)
    }

    override suspend fun getPaymentDetails(
        organizationId: String,
        paymentRequestId: String,
        force: Boolean
    ): List<PaymentDescriptionResponse> =
        mutex.withLock {
            // Forcing skips the local source entirely and always goes to remote.
            if (force) {
                remote.getPaymentDetails(organizationId, paymentRequestId)
            } else {
                // Fall back to the remote source when nothing is cached locally
                val list = local.getPaymentDetails(organizationId, paymentRequestId)
                // The remote list is returned without being stored locally here, so each
                // non-forced read of a request with no local details goes to remote again.
                if (list.isNotEmpty()) list else remote.getPaymentDetails(
                    organizationId,
                    paymentRequestId
                )
            }
        }
}
