package com.renvirix.domain.messages.payment

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Marks the payment of pupil [Params.pupilId] in the payment request [Params.paymentRequestId]
 * as not paid (again), on the server.
 */
class PaymentMarkMemberAsUnpaidUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, PaymentMarkMemberAsUnpaidUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.markMemberAsUnpaid(params.paymentRequestId, params.pupilId)
        return Result.Success.Empty
    }

    data class Params(
        val paymentRequestId: String,
        val pupilId: String
    )
}
