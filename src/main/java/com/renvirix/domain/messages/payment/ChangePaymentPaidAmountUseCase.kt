/*
 * Forwards a change to the paid amount of one pupil's payment request to the messages repository.
 * It reports an empty success once that suspending call returns.
 */
package com.renvirix.domain.messages.payment

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success

class ChangePaymentPaidAmountUseCase(private val messagesRepository: MessagesRepository) :
    BaseUseCase<Nothing, ChangePaymentPaidAmountUseCase.Params>() {
    override suspend fun run(params: Params): Result<Nothing> {

        messagesRepository.changePaymentPaidAmount(
            params.paymentRequestId,
            params.pupilId,
            params.amount,
            params.currency
        )

        // The repository call's result is not used, and an exception from it leaves run before
        // this line.
        return Success.Empty
    }

    data class Params(
        val paymentRequestId: String,
        val pupilId: String,
        val amount: Float,
        val currency: String
    )
}
