/*
 * Has the user repository generate a login code and returns it as a success value; Params holds no
 * data, so every call is the same request.
 */
package com.renvirix.domain.user

import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetSupportLoginCodeUseCase(
    private val userRepository: UserRepository,
) : BaseUseCase<String, GetSupportLoginCodeUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<String> {
        val token = userRepository.generateLoginCode()
        return Result.Success.Value(token)
    }
}
