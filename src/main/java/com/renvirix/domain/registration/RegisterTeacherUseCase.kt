/*
 * Registers a teacher account by passing every field of Params to
 * RegistrationRepository.registerTeacher, normalizing the title first, and reports an empty
 * success once that call returns.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class RegisterTeacherUseCase internal constructor(
    private val registrationRepository: RegistrationRepository
) : BaseUseCase<Unit, RegisterTeacherUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> = with(params) {
        registrationRepository.registerTeacher(
            code = code,
            email = email,
            password = password,
            firstName = firstName,
            lastName = lastName,
            title = title.takeUnless { it.isNullOrEmpty() },
            phoneNumber = phoneNumber,
            ssoToken = ssoToken,
        )
        return Result.Success.Empty
    }

    data class Params(
        val code: String,
        val email: String,
        val password: String,
        val firstName: String,
        val lastName: String,
        val title: String?,
        val phoneNumber: String?,
        val ssoToken: String? = null,
    )
}
