/*
 * Reads the stored payment descriptions for one payment request of an organization from the
 * persistence facade, without any network call, and returns whatever list the store holds.
 */
package com.renvirix.data.source.messages.payments.local

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.messages.payments.PaymentDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentLocalDataSource(
    private val persistenceFacade: PersistenceFacade
): PaymentDataSource {

    override suspend fun getPaymentDetails(
        organizationId: String,
        paymentRequestId: String
    ): List<PaymentDescriptionResponse> {
        // The read runs on Dispatchers.IO so callers on the main dispatcher are not blocked by
        // storage access.
        return withContext(Dispatchers.IO) {
            persistenceFacade.getMessagePayments(
                organizationId,
                paymentRequestId
            )
        }
    }
}
