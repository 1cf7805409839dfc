/*
 * Signs in through the repository's SSO login for the given id and returns an empty success.
 */
package com.renvirix.domain.auth

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class LoginWithSsoUseCase(
    private val repository: AuthRepository,
) : BaseUseCase<Unit, LoginWithSsoUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        repository.loginWithSso(params.id)

        // Whatever loginWithSso returns is discarded; only normal completion matters.
        return Result.Success.Empty
    }

    data class Params(val id: String)
}
