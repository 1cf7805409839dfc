/*
 * Fetches the payment member entry for one pupil within a payment request for the current school
 * and converts it to a PaymentMember. Both the school id and the member come from the first value
 * emitted by their flows, and withSync is passed straight through to the repository.
 */
package com.renvirix.domain.messages.payment

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success
import com.renvirix.presentation.model.messages.payment.PaymentMember
import com.renvirix.presentation.model.messages.payment.toPaymentMember
import kotlinx.coroutines.flow.first

class GetPaymentMemberForParentUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository
) : BaseUseCase<PaymentMember, GetPaymentMemberForParentUseCase.Params>() {
    override suspend fun run(params: Params): Result<PaymentMember> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val paymentMember = messagesRepository.getPaymentMemberForParent(
            schoolId,
            params.paymentRequestId,
            params.pupilId,
            params.withSync
        ).first().toPaymentMember("", "", "", "")
        return Success.Value(paymentMember)
    }

    /**
     * withSync defaults to false, so callers that omit it pass false to the repository.
     */
    data class Params(
        val paymentRequestId: String,
        val pupilId: String,
        val withSync: Boolean = false
    )
}
