/*
 * Links a teacher account by code, then fetches a login token and stores it in settings. The
 * stored token is the one issued after linking.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ConnectTeacherUseCase(
    private val registrationRepository: RegistrationRepository,
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<EmptyData, ConnectTeacherUseCase.Params>() {

    override suspend fun run(params: Params): Result<EmptyData> {
        registrationRepository.connectTeacher(params.code)
            .also {
                val loginToken = authRepository.getLoginToken()
                settingsRepository.setToken(loginToken)
            }
        return Result.Success.Empty
    }

    data class Params(val code: String)

}
