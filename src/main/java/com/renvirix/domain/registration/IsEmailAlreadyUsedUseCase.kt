/*
 * Asks the registration repository whether an email is already in use and returns the answer as a
 * success value; a true answer is data, not an error.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class IsEmailAlreadyUsedUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<Boolean, IsEmailAlreadyUsedUseCase.Params>() {

    override suspend fun run(params: Params) = kotlin.run {
        val result = registrationRepository.isEmailAlreadyUsed(params.email)
        Result.Success.Value(result)
    }

    data class Params(
        val email: String
    )
}
