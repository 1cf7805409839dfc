/*
 * Closes or reopens one payment request, picking the repository call by a flag, and reports
 * success with no value.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class CloseOrReopenPaymentUseCase(
    private val paymentRepository: PaymentRepository
) : BaseUseCase<Any?, CloseOrReopenPaymentUseCase.Params>() {
    override suspend fun run(params: Params): Result<Any?> {
        with(params) {
            // True calls closePaymentRequest and false calls reopenPaymentRequest, with the same
            // id either way; Empty is returned only if that call does not throw.
            if (needToClose) {
                paymentRepository.closePaymentRequest(paymentRequestId)
            } else {
                paymentRepository.reopenPaymentRequest(paymentRequestId)
            }
        }
        return Result.Success.Empty
    }

    data class Params(
        val paymentRequestId: String,
        val needToClose: Boolean
    )
}
