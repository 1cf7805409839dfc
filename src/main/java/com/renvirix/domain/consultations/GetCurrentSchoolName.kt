package com.renvirix.domain.consultations

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the name of the school [Params.organizationId] or, when it is null, of the current school
 * (again on each switch of the current school). A school that cannot be found emits nothing.
 */
class GetCurrentSchoolName(
    internal val settingsRepository: SettingsRepository,
    internal val schoolRepository: SchoolRepository,
) : BaseFlowUseCase<String, GetCurrentSchoolName.Params>() {

    override fun execute(params: Params): Flow<String> = flow {
        settingsRepository.getCurrentSchoolId().collect(
            GetCurrentSchoolNameCollector(this, this@GetCurrentSchoolName, params)
        )
    }

    data class Params(
        val organizationId: String? = null
    )
}
