/*
 * Wraps the repository's email-and-password login as a use case whose success carries no value.
 */
package com.renvirix.domain.auth

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class LoginUseCase(
    private val authRepository: AuthRepository
) : BaseUseCase<Unit, LoginUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        authRepository.login(params.email, params.password)
        // Reached only when login returns normally; nothing login returns is used.
        return Result.Success.Empty
    }

    data class Params(val email: String, val password: String)
}
