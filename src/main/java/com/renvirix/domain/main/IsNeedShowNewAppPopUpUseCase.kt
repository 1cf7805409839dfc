package com.renvirix.domain.main

import android.content.Context
import android.content.pm.PackageManager
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits whether the pop-up that presents the new version of the app is to be shown: to users who
 * updated from an earlier version (not on a fresh install) until they have seen it once.
 */
class IsNeedShowNewAppPopUpUseCase(
    private val settingsRepository: SettingsRepository,
    private val context: Context
) : BaseFlowUseCase<Boolean, IsNeedShowNewAppPopUpUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> =
        settingsRepository.isNewAppPopShown()
            .map { shown -> !shown && isUpdatedInstall() }
            .distinctUntilChanged()

    private fun isUpdatedInstall(): Boolean = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        info.lastUpdateTime > info.firstInstallTime
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    class Params
}
