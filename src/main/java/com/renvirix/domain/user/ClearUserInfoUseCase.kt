/*
 * Clears the local user session: it removes all web cookies, clears stored user info in settings,
 * then logs out through the auth repository, and returns an empty success.
 */
package com.renvirix.domain.user

import android.webkit.CookieManager
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ClearUserInfoUseCase(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, ClearUserInfoUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<Unit> {
        // Passing null means no callback is told when cookie removal finishes, so the next steps
        // can run before the cookies are gone.
        CookieManager.getInstance().removeAllCookies(null)
        settingsRepository.clearUserInfo()
        authRepository.logout()
        return Result.Success.Empty
    }
}
