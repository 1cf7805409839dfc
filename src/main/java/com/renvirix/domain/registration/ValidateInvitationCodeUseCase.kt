/*
 * Checks an invitation code through RegistrationRepository.isInvitationCodeValid and hands the
 * OrganizationInfo it returns to the caller as a success value.
 */
package com.renvirix.domain.registration

import com.renvirix.data.model.registration.OrganizationInfo
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ValidateInvitationCodeUseCase internal constructor(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<OrganizationInfo, ValidateInvitationCodeUseCase.Params>() {

    override suspend fun run(params: Params): Result<OrganizationInfo> {
        // The repository answers with OrganizationInfo rather than a boolean, and run wraps it
        // without inspecting it, so run itself only ever returns a success.
        val organizationInfo = registrationRepository.isInvitationCodeValid(params.code)
        return Result.Success.Value(organizationInfo)
    }

    data class Params(
        val code: String
    )
}
