/*
 * Asks the user repository to reset the password for the given email, passing lang with it, and
 * returns an empty success once that call returns.
 */
package com.renvirix.domain.user

import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class RemindThePasswordUseCase(
    private val userRepository: UserRepository
) : BaseUseCase<Unit, RemindThePasswordUseCase.Params>() {

    data class Params(val email: String, val lang: String)

    override suspend fun run(params: Params): Result.Success.Empty {
        userRepository.resetUserPassword(params.email, params.lang)
        return Result.Success.Empty
    }
}
