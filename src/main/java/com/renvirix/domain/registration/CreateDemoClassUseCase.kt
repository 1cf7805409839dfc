/*
 * Asks the registration repository to create a demo class for an email address.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class CreateDemoClassUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<String, CreateDemoClassUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
       // The string from the repository is returned unchanged as the success value.
       return Result.Success.Value(registrationRepository.createDemoClass(params.email))
    }

    data class Params(val email: String)
}
