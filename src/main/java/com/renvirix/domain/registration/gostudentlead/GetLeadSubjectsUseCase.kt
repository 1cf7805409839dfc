package com.renvirix.domain.registration.gostudentlead

import com.renvirix.data.model.registration.LeadSubject
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The subjects a parent can ask the tutoring partner for help with, by name.
 */
class GetLeadSubjectsUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<List<LeadSubject>, GetLeadSubjectsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<LeadSubject>> =
        Result.Success.Value(registrationRepository.getLeadSubjects().sortedBy { it.name.lowercase() })

    class Params
}
