/*
 * Serves payment requests from the network through the payment service, and each call switches
 * onto Dispatchers.IO. Teacher and parent lookups return the decoded response body, while close
 * and reopen only post the request id. Payment details are first synced remotely and then read
 * back from local persistence, so both data sources return that list from the same store.
 */
package com.renvirix.data.source.messages.payments.remote

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse
import com.renvirix.data.entities.messages.payment.response.PaymentResponse
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.source.messages.payments.PaymentDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentRemoteDataSource(
    private val remoteFacade: RemoteFacade,
    private val persistenceFacade: PersistenceFacade
): PaymentDataSource {

    /**
     * Fetched once when the object is built, so every call below reuses one service instance.
     */
    private val paymentService = remoteFacade.customApiFacade.getPaymentService()

    override suspend fun getPaymentsRequestsForTeacher(
        messageId: String,
        organizationId: String
    ): PaymentResponse = withContext(Dispatchers.IO) {
        // The non-null assertion throws NullPointerException when Retrofit gives no body, as it
        // does for unsuccessful responses, so callers get an exception instead of null.
        return@withContext paymentService.getPaymentsRequestsForTeacher(messageId, organizationId)
            .body()!!
    }

    override suspend fun getPaymentRequestForParent(
        messageId: String,
        pupilId: String,
        organizationId: String
    ): PaymentResponse = withContext(Dispatchers.IO) {
        return@withContext paymentService
            .getPaymentRequestForParent(messageId, pupilId, organizationId)
            .body()!!
    }

    override suspend fun closePaymentRequest(
        paymentRequestId: String
    ) = withContext(Dispatchers.IO) {
        paymentService.closePaymentRequest(paymentRequestId)
    }

    override suspend fun reopenPaymentRequest(
        paymentRequestId: String
    ) = withContext(Dispatchers.IO) {
        paymentService.reopenPaymentRequest(paymentRequestId)
    }

    override suspend fun getPaymentDetails(
        organizationId: String,
        paymentRequestId: String
    ): List<PaymentDescriptionResponse> {
        return withContext(Dispatchers.IO) {
            // The sync is called before the read on the same coroutine, and its own result is not
            // used: the returned list always comes from persistence.
            remoteFacade.syncPaymentDetails(
                organizationId,
                paymentRequestId
            )
            persistenceFacade.getMessagePayments(
                organizationId,
                paymentRequestId
            )
        }
    }
}
