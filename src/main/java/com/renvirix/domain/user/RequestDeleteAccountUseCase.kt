/*
 * Sends an account-removal request with the login, password and reason, and returns whether the
 * repository's response says removal was scheduled.
 */
package com.renvirix.domain.user

import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class RequestDeleteAccountUseCase(
    private val userRepository: UserRepository,
) : BaseUseCase<Boolean, RequestDeleteAccountUseCase.Params>() {

    /**
     * deleteNotes defaults to an empty string, so callers may leave it out.
     */
    data class Params(
        val login: String,
        val password: String,
        val deleteReason: String,
        val deleteNotes: String = ""
    )

    override suspend fun run(params: Params): Result<Boolean> {
        /**
         * Only removalScheduled is kept from the repository response; the rest of that response is
         * dropped.
         */
        return Result.Success.Value(
            userRepository.removeAccount(
                login = params.login,
                password = params.password,
                deleteReason = params.deleteReason,
                deleteNotes = params.deleteNotes
            ).removalScheduled
        )
    }
}
