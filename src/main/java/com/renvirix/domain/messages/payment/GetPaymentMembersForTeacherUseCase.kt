/*
 * Builds a teacher's view of one payment request's members, split into three lists by payment
 * status. It reads the current school id from settings, then fetches the request's payment details
 * and its member list for that school. Each member is given the method, payer name, IBAN and BIC
 * of its matching payment detail. Open, partially paid and paid members are then each sorted by
 * class and then pupil name.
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
import com.renvirix.presentation.model.messages.payment.PaymentMemberStatus
import com.renvirix.presentation.model.messages.payment.toPaymentMember
import kotlinx.coroutines.flow.first

class GetPaymentMembersForTeacherUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository,
    private val paymentRepository: PaymentRepository
) : BaseUseCase<Triple<List<PaymentMember>, List<PaymentMember>, List<PaymentMember>>, GetPaymentMembersForTeacherUseCase.Params>() {

    override suspend fun run(
        params: Params
    ): Result<Triple<List<PaymentMember>, List<PaymentMember>, List<PaymentMember>>> {
        // first() takes only the current value of the settings flow, suspending until one is
        // emitted; both later fetches depend on this id.
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // Details are fetched once for the whole request and matched to members by member id in
        // the helpers below.
        val paymentDetails = paymentRepository.getPaymentDetails(schoolId, params.paymentRequestId, true)
        val response = messagesRepository.getPaymentMembersForTeacher(schoolId, params.paymentRequestId, params.withSync)
        // Each member triggers four linear scans of paymentDetails, so the cost grows with members
        // times details.
        val list = response.map {
            val paymentMethod = getPaymentMethod(paymentDetails, it)
            val paymentMarkedBy = getPaymentMarkedBy(paymentDetails, it)
            val paymentIban = getPaymentIban(paymentDetails, it)
            val paymentBic = getPaymentBic(paymentDetails, it)
            it.toPaymentMember(paymentMethod, paymentMarkedBy, paymentIban, paymentBic)
        }
        // Members whose status is none of OPEN, PARTIALLY_PAID or PAID land in no list and are
        // dropped. Sorting uses className first, so ("5A", "Zoe") comes before ("5B", "Adam").
        val openMembers = list.filter { it.status == PaymentMemberStatus.OPEN }.sortedWith(
            compareBy(
                PaymentMember::className,
                PaymentMember::pupilName
            )
        )
        val partiallyMembers = list.filter { it.status == PaymentMemberStatus.PARTIALLY_PAID }.sortedWith(
            compareBy(
                PaymentMember::className,
                PaymentMember::pupilName
            )
        )
        val paidMembers = list.filter { it.status == PaymentMemberStatus.PAID }.sortedWith(
            compareBy(
                PaymentMember::className,
                PaymentMember::pupilName
            )
        )
        // Callers read the lists by position: open first, partially paid second, paid third.
        return Result.Success.Value(Triple(openMembers, partiallyMembers, paidMembers))
    }

    /**
     * When no detail matches the member id, the method falls back to "NOT DEF", while the other
     * helpers fall back to an empty string; if several details share the id, the first one wins.
     */
    private fun getPaymentMethod(paymentDetails: List<PaymentDescriptionResponse>, member: PaymentMemberResponse): String {
        val result = paymentDetails.firstOrNull {
            it.paymentRequestMemberId == member.id
        }
        return result?.paymentMethod ?: "NOT DEF"
    }

    private fun getPaymentMarkedBy(paymentDetails: List<PaymentDescriptionResponse>, member: PaymentMemberResponse): String {
        val result = paymentDetails.firstOrNull {
            it.paymentRequestMemberId == member.id
        }
        return result?.payerName ?: ""
    }

    private fun getPaymentIban(paymentDetails: List<PaymentDescriptionResponse>, member: PaymentMemberResponse): String {
        val result = paymentDetails.firstOrNull {
            it.paymentRequestMemberId == member.id
        }
        return result?.payerIban ?: ""
    }

    private fun getPaymentBic(paymentDetails: List<PaymentDescriptionResponse>, member: PaymentMemberResponse): String {
        val result = paymentDetails.firstOrNull {
            it.paymentRequestMemberId == member.id
        }
        return result?.payerBic ?: ""
    }

    /**
     * withSync is passed only to the member fetch and defaults to false, while the details fetch
     * always passes true.
     */
    data class Params(
        val paymentRequestId: String,
        val withSync: Boolean = false
    )
}
