/*
 * Asks the auth repository to check the stored token and, when it returns data, writes the tokens,
 * user, actor type ids, maximum roles and the optional advertising time into settings.
 */
package com.renvirix.domain.auth

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class CheckTokenUseCase(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Nothing, CheckTokenUseCase.Params>() {
    class Params

    override suspend fun run(params: Params): Result<Nothing> {
        // A null response returns the same empty success as a completed update, so callers cannot
        // tell the two apart.
        val checkToken = authRepository.checkToken() ?: return Result.Success.Empty
        settingsRepository.setToken(checkToken.tokens)
        settingsRepository.setUser(checkToken.user)
        settingsRepository.setAllActorTypeIds(checkToken.allActorTypeIds)
        settingsRepository.setOrganizationMaxRoles(checkToken.organizationMaxRoles)
        // A null or empty advertising time is skipped, so the stored value is not overwritten.
        checkToken.goStudentAdvertisingTime?.let {
            if (it.isNotEmpty()) {
                settingsRepository.setGoStudentAdvertisingTime(it)
            }
        }
        return Result.Success.Empty
    }
}
