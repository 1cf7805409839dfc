/*
 * Saves the given school organization type as the last one used in the settings repository and
 * reports an empty success, since the caller needs no data back.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class UpdateCurrentSchoolOrgTypeUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, UpdateCurrentSchoolOrgTypeUseCase.Params>() {

    data class Params(
        val schoolOrganizationType: SchoolOrganizationType
    )

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setLastSchoolOrganizationType(params.schoolOrganizationType)
        /**
         * Success is returned as soon as the setter returns; an exception from the repository
         * leaves run before this line.
         */
        return Result.Success.Empty
    }
}
