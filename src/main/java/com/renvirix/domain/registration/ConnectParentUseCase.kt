/*
 * Links a parent account using a code, a relationship and a confirmation flag. It then fetches a
 * login token and stores it in settings, so later calls use the token issued after linking.
 */
package com.renvirix.domain.registration

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.registration.RegistrationRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ConnectParentUseCase(
    private val registrationRepository: RegistrationRepository,
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<EmptyData, ConnectParentUseCase.Params>() {

    override suspend fun run(params: Params): Result<EmptyData> {
        registrationRepository.connectParent(params.code, params.relationship, params.confirmation)
            .also {
                val loginToken = authRepository.getLoginToken()
                settingsRepository.setToken(loginToken)
            }
        return Result.Success.Empty
    }

    data class Params(
        val code: String,
        val relationship: String,
        val confirmation: Boolean
    )
}
