/*
 * Fetches the app info stored under a key from the registration repository and returns only its
 * package name as a success value.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetPackageForInvitationCodeErrorUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<String, GetPackageForInvitationCodeErrorUseCase.Params>() {

    override suspend fun run(params: Params) = kotlin.run {
        val info = registrationRepository.getFoxAppInfoByKey(params.key)
        // A missing record still succeeds, holding an empty string.
        Result.Success.Value(info?.packageName ?: "")
    }

    data class Params(
        val key: String
    )
}
