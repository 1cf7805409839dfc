/*
 * Reads the active role once and compares it with the teacher role; later role changes are not
 * followed.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/** True when the user currently acts as a teacher. */
class IsTeacherRoleUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsTeacherRoleUseCase.Params>() {

    class Params

    /**
     * Every other role, parent included, answers false, not a failure.
     */
    override suspend fun run(params: Params): Result<Boolean> =
        Result.Success.Value(settingsRepository.getActiveRole().first() == RoleType.TEACHER)
}
