/*
 * Loads Untis login data for a school and lesson through the auth repository and wraps the result
 * in a success value.
 */
package com.renvirix.domain.auth

import com.renvirix.data.entities.LoginUntis
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success.Value

class GetUntisLoginDataUseCase(private val authRepository: AuthRepository) : BaseUseCase<LoginUntis, GetUntisLoginDataUseCase.Params>() {
    data class Params(val school: String, val lessonId: String,val tenantId:String?)

    /**
     * A null tenant id is passed as an empty string, and repository exceptions are not caught
     * here.
     */
    override suspend fun run(params: Params): Result<LoginUntis> =
        Value(
            authRepository.loadloginUntisData(
                params.school,
                params.lessonId,params.tenantId.orEmpty()
            )
        )
}
