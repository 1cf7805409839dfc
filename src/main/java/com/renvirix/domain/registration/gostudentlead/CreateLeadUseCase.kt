package com.renvirix.domain.registration.gostudentlead

import com.renvirix.data.model.registration.LeadRequest
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Sends the signed-in parent's request for tutoring (a lead) to the partner and answers whether a
 * free trial lesson can be offered (false: the "no trial possible" step).
 */
class CreateLeadUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<Boolean, CreateLeadUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val response = registrationRepository.createLead(
            LeadRequest(
                subjectIds = params.subjectIds,
                phoneNumber = params.phoneNumber?.trim()?.takeIf { it.isNotEmpty() }
            )
        )
        return Result.Success.Value(response.isTrialPossible)
    }

    data class Params(
        val subjectIds: List<String> = emptyList(),
        val phoneNumber: String? = null
    )
}
