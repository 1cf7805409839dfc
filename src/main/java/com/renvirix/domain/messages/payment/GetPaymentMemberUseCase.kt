/*
 * Builds one PaymentMember for a single pupil in a payment request by joining two repository
 * results. It reads the current school id, loads the payment details for the request, then loads
 * the teacher's member list. Each member becomes a PaymentMember carrying the method, payer name,
 * IBAN and BIC from the detail whose paymentRequestMemberId equals the member's id. The member
 * whose externalKey equals the pupilId is returned.
 */
package com.renvirix.domain.messages.payment

import com.renvirix.data.entities.messages.payment.response.PaymentDescriptionResponse
import com.renvirix.data.entities.messages.payment.response.PaymentMemberResponse
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.messages.payments.PaymentRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.payment.PaymentMember
import com.renvirix.presentation.model.messages.payment.toPaymentMember
import kotlinx.coroutines.flow.first

class GetPaymentMemberUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository,
    private val paymentRepository: PaymentRepository
) : BaseUseCase<PaymentMember, GetPaymentMemberUseCase.Params>() {

    data class Params(val paymentRequestId: String, val pupilId: String, val force: Boolean)

    override suspend fun run(params: Params): Result<PaymentMember> {
        /**
         * first() takes only the flow's current value, so both lookups below use the same school
         * id.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        val paymentDetails =
            paymentRepository.getPaymentDetails(
                schoolId,
                params.paymentRequestId,
                true
            )

        /**
         * params.force is passed only to the member lookup, not to the payment-details call above.
         */
        return messagesRepository.getPaymentMembersForTeacher(
            schoolId,
            params.paymentRequestId,
            params.force
        ).map {
            // Each member triggers four separate scans of paymentDetails, so 30 members and 30
            // details cost about 3600 comparisons.
            it.toPaymentMember(
                getPaymentMethod(paymentDetails, it),
                getPaymentMarkedBy(paymentDetails, it),
                getPaymentIban(paymentDetails, it),
                getPaymentBic(paymentDetails, it)
            )
        }
            .findLast { it.externalKey == params.pupilId }.let {
                // If several members share the pupilId, findLast keeps the last one; if none
                // match, the !! throws NullPointerException instead of returning a Result.
                Result.Success.Value(it!!)
            }
    }

    private fun getPaymentMethod(
        paymentDetails: List<PaymentDescriptionResponse>,
        paymentMemberResponse: PaymentMemberResponse
    ): String {
        // The first matching detail wins; a member with no detail gets the fixed "NOT DEF" text
        // rather than an empty string.
        return paymentDetails.firstOrNull {
            it.paymentRequestMemberId == paymentMemberResponse.id
        }?.paymentMethod ?: "NOT DEF"
    }

    private fun getPaymentMarkedBy(
        paymentDetails: List<PaymentDescriptionResponse>,
        paymentMemberResponse: PaymentMemberResponse
    ): String {
        // Uses the same match as getPaymentMethod, but falls back to an empty string.
        return paymentDetails.firstOrNull {
            it.paymentRequestMemberId == paymentMemberResponse.id
        }?.payerName ?: ""
    }

    private fun getPaymentIban(
        paymentDetails: List<PaymentDescriptionResponse>,
        paymentMemberResponse: PaymentMemberResponse
    ): String {
        // The IBAN and BIC lookups repeat this match with an empty-string fallback.
        return paymentDetails.firstOrNull {
            it.paymentRequestMemberId == paymentMemberResponse.id
        }?.payerIban ?: ""
    }

    private fun getPaymentBic(
        paymentDetails: List<PaymentDescriptionResponse>,
        paymentMemberResponse: PaymentMemberResponse
    ): String {
        return paymentDetails.firstOrNull {
            it.paymentRequestMemberId == paymentMemberResponse.id
        }?.payerBic ?: ""
    }
}
