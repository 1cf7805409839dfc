package com.renvirix.domain.common

import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The organisation type of the school last opened (stored by UpdateCurrentSchoolOrgTypeUseCase);
 * NULL when none was stored.
 */
class GetCurrentSchoolOrgTypeUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<SchoolOrganizationType, GetCurrentSchoolOrgTypeUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<SchoolOrganizationType> =
        Result.Success.Value(
            SchoolOrganizationType.get(settingsRepository.getSchoolOrganizationType().first())
        )
}
