/*
 * Registers through the repository's SSO flow for the given id and returns the resulting
 * SsoRegister as a success value.
 */
package com.renvirix.domain.auth

import com.renvirix.data.entities.SsoRegister
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class RegisterWithSsoUseCase(
    private val repository: AuthRepository,
) : BaseUseCase<SsoRegister, RegisterWithSsoUseCase.Params>() {

    override suspend fun run(params: Params): Result<SsoRegister> {
        val result = repository.registerWithSso(params.id)

        // Unlike the login use cases, this one passes the repository's result on to the caller.
        return Result.Success.Value(result)
    }

    data class Params(val id: String)
}
