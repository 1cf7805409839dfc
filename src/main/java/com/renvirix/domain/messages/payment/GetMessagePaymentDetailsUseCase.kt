/*
 * Looks up one member's entry in a payment request for the current school and converts it into a
 * PaymentDescriptionItem. The school id is read from the first value emitted by the settings flow.
 * All details for the request are fetched, and the entry whose paymentRequestMemberId matches the
 * given one is picked.
 */
package com.renvirix.domain.messages.payment

import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success
import com.renvirix.presentation.model.messages.payment.PaymentDescriptionItem
import com.renvirix.presentation.model.messages.payment.toPaymentDescriptionItem
import kotlinx.coroutines.flow.first

class GetMessagePaymentDetailsUseCase(
    private val settingsRepository: SettingsRepository,
    private val paymentRepository: PaymentRepository
) : BaseUseCase<PaymentDescriptionItem, GetMessagePaymentDetailsUseCase.Params>() {
    override suspend fun run(params: Params): Result<PaymentDescriptionItem> {
        // A null or empty member id gives an empty success without touching either repository.
        if (params.paymentRequestMemberId.isNullOrEmpty()) return Success.Empty
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        return Success.Value(
            paymentRepository.getPaymentDetails(
                schoolId,
                params.paymentRequestId,
                true
            ).firstOrNull {
                it.paymentRequestMemberId == params.paymentRequestMemberId
            }?.toPaymentDescriptionItem()!!
        )
    }

    data class Params(
        val paymentRequestId: String,
        val paymentRequestMemberId: String?
    )
}
