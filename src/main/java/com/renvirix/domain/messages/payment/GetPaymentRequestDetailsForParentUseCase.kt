/*
 * Loads one payment request for a parent and maps it to PaymentDetails. The current school and
 * pupil ids are read from settings, then the request is fetched by message id and converted. Any
 * value that comes back is wrapped as a success.
 */
package com.renvirix.domain.messages.payment

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.payment.PaymentDetails
import com.renvirix.presentation.model.messages.payment.toPaymentDetails
import kotlinx.coroutines.flow.first

class GetPaymentRequestDetailsForParentUseCase (
    private val settingsRepository: SettingsRepository,
    private val paymentRepository: PaymentRepository
) : BaseUseCase<PaymentDetails, GetPaymentRequestDetailsForParentUseCase.Params>() {

    override suspend fun run(params: Params): Result<PaymentDetails> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val pupilId = settingsRepository.getCurrentPupilId().first()
        // Argument order here is message id, then pupil id, then school id.
        val response = paymentRepository.getPaymentRequestForParent(
            params.messageId, pupilId, schoolId, params.withSync
        )
        return Result.Success.Value(response.toPaymentDetails())
    }

    /**
     * withSync defaults to true here, unlike the teacher use case's false.
     */
    data class Params(
        val messageId: String,
        val withSync: Boolean = true
    )
}
