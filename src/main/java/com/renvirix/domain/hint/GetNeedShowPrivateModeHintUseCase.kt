/*
 * Decides whether to show the private mode hint: the answer is true only when the stored hint flag
 * is set and the active role, which is read only in that case, is not PARENT.
 */
package com.renvirix.domain.hint

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Usecase for checking whether the private mode hint has to be shown
 */
class GetNeedShowPrivateModeHintUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, GetNeedShowPrivateModeHintUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        var needShow = false
        val needShowFlag = settingsRepository.getNeedShowHintPrivateMode().first()
        if (needShowFlag) {
            val role = settingsRepository.getActiveRole().first()
            if (role != RoleType.PARENT) {
                needShow = true
            }
        }
        if (needShow) {
            // This runs only on a true answer and before it is returned, so a false answer leaves
            // stored settings untouched.
            settingsRepository.setNeedShowHintPrivateMode()
        }
        return Result.Success.Value(needShow)
    }

    class Params
}
