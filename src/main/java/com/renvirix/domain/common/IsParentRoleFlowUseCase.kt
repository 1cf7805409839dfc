package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Whether the user acts as a parent, following every change of the active role. */
class IsParentRoleFlowUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<Boolean, IsParentRoleFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<Boolean> =
        settingsRepository.getActiveRole()
            .map { it == RoleType.PARENT }
            .distinctUntilChanged()
}
