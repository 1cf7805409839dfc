/*
 * Asks RegistrationRepository to resend the email for one demo class, named by Params.demoClassId,
 * and reports an empty success once that call returns.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ResendDemoClassEmailUseCase internal constructor(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<Unit, ResendDemoClassEmailUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> =
        registrationRepository.resendDemoClassEmail(
            demoClassId = params.demoClassId
        ).run {
            // The repository call's result is ignored, and this return exits run itself with the
            // empty success.
            return Result.Success.Empty
        }


    data class Params(
        val demoClassId: String
    )
}
