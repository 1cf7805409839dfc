package com.renvirix.domain.messages.payment

import com.renvirix.presentation.model.messages.payment.PaymentDetails
import com.renvirix.presentation.model.messages.payment.toPaymentDetails
import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The payment request of the payment message [Params.messageId] as its sender sees it (amount,
 * due date, ways of paying), in the current school; fetched from the server unless
 * [Params.withSync] is false.
 */
class GetPaymentRequestDetailsUseCase(
    private val settingsRepository: SettingsRepository,
    private val paymentRepository: PaymentRepository
) : BaseUseCase<PaymentDetails, GetPaymentRequestDetailsUseCase.Params>() {

    override suspend fun run(params: Params): Result<PaymentDetails> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val response = paymentRepository.getPaymentsRequestsForTeacher(
            params.messageId, schoolId, params.withSync
        )
        return Result.Success.Value(response.toPaymentDetails())
    }

    data class Params(
        val messageId: String,
        val withSync: Boolean = true
    )
}
