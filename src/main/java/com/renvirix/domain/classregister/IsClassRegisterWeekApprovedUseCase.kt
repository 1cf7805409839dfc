/*
 * Reads the current school id and asks the repository for the week's approval status of the given
 * register, answering only its approved flag.
 */
package com.renvirix.domain.classregister

import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/** Whether the school has approved the week ("2026-51") of the class register. */
class IsClassRegisterWeekApprovedUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseUseCase<Boolean, IsClassRegisterWeekApprovedUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // Unlike the other register calls, no role token is sent here, only the school id.
        val status = classRegisterRepository.getClassRegisterApproveStatus(params.classRegisterId, schoolId, params.weekOfYear)
        return Result.Success.Value(status.isApproved)
    }

    /**
     * weekOfYear uses the same "year-week" form as the register's week lookup.
     */
    data class Params(val classRegisterId: String, val weekOfYear: String)
}
