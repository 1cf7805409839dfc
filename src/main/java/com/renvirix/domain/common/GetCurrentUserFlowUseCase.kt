package com.renvirix.domain.common

import com.renvirix.data.entities.Users
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** The signed-in user, emitted again whenever the stored user changes (no user: no emission). */
class GetCurrentUserFlowUseCase(
    private val userInfoDataRepository: SettingsRepository
) : BaseFlowUseCase<Users, GetCurrentUserFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<Users> =
        userInfoDataRepository.getUser().filterNotNull()
}
