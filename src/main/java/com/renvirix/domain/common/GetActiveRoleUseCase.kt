/*
 * Reads the active role once from the settings and wraps it in a success.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/** The role the user currently acts in (teacher, parent, ...). */
class GetActiveRoleUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<RoleType, GetActiveRoleUseCase.Params>() {

    class Params

    /**
     * first() takes the role current at call time; later role switches are not seen by this
     * result.
     */
    override suspend fun run(params: Params): Result<RoleType> =
        Result.Success.Value(settingsRepository.getActiveRole().first())
}
