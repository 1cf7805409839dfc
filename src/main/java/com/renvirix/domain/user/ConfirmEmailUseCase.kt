/*
 * Asks the user repository to resend the validation email to the given address and returns an
 * empty success; Params holds only that address.
 */
package com.renvirix.domain.user

import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ConfirmEmailUseCase(
    private val userRepository: UserRepository
) : BaseUseCase<Unit, ConfirmEmailUseCase.Params>() {

    data class Params(val email: String)

    override suspend fun run(params: Params): Result.Success.Empty {
        userRepository.resendValidationEmailUser(params.email)
        return Result.Success.Empty
    }
}
