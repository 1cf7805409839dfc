/*
 * Reports whether the first active role emitted by settings is RoleType.PARENT, always wrapped in
 * Success.Value; Params carries no data.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsParentRoleUseCase(
    private val repository: SettingsRepository,
) : BaseUseCase<Boolean, IsParentRoleUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<Boolean> {
        val isParent = repository.getActiveRole().first() == RoleType.PARENT
        return Result.Success.Value(isParent)
    }
}
