/*
 * Registers a parent for a code by passing the Params fields to the registration repository in
 * order and returns its string result as a success value.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class RegisterParentUseCase(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<String, RegisterParentUseCase.Params>() {

    override suspend fun run(params: Params) = kotlin.run {
        // An empty title is sent as null, so the repository sees empty and absent titles alike.
        val result = registrationRepository.registerParent(
            params.code, params.relationship, params.approveRights, params.email, params.password,
            params.firstName, params.lastName, params.title?.takeIf { it.isNotEmpty() }, params.phoneNumber,
            params.ssoToken
        )
        Result.Success.Value(result)
    }

    /**
     * ssoToken defaults to null, so callers can omit it.
     */
    data class Params(
        val code: String,
        val relationship: String,
        val approveRights: Boolean,
        val email: String,
        val password: String,
        val firstName: String,
        val lastName: String,
        val title: String?,
        val phoneNumber: String?,
        val ssoToken: String? = null
    )
}
