/*
 * Logs out locally by removing WebView cookies, then clearing all settings data, then calling the
 * repository logout, and reports an empty success.
 */
package com.renvirix.domain.auth

import android.webkit.CookieManager
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ClearDataUseCase(
        private val authRepository: AuthRepository,
        private val settingsRepository: SettingsRepository
) : BaseUseCase<Nothing, ClearDataUseCase.Params>() {
    class Params

    override suspend fun run(params: Params): Result<Nothing> {
        // Null means no callback is given, and the call does not wait for the cookies to be
        // removed.
        CookieManager.getInstance().removeAllCookies(null)
        settingsRepository.clearAllData()
        authRepository.logout()
        return Result.Success.Empty
    }
}
