/*
 * Requests a password reset for the stored user's email, in the current locale's language, and
 * reports an empty success whether or not a request was sent.
 */
package com.renvirix.domain.user

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.CommonUtils
import kotlinx.coroutines.flow.firstOrNull

class ResetPasswordUseCase constructor(
    private val userRepository: UserRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, ResetPasswordUseCase.Params>() {
    override suspend fun run(params: Params): Result<Unit> {
        // Only the first emission is read; if there is no user, no reset call is made.
        settingsRepository.getUser().firstOrNull()?.let {
            userRepository.resetUserPassword(it.email, CommonUtils.getLocale().language)
        }

        return Result.Success.Empty
    }

    class Params
}
