package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Whether the school of [Params.classId] (the current class when null) has switched on the
 * integration of other apps; the class is fetched from the server first with [Params.withSync].
 */
class GetAppsIntegrationsEnabledUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository
) : BaseUseCase<Boolean, GetAppsIntegrationsEnabledUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val classId = params.classId ?: settingsRepository.getCurrentClassId().first()
        if (classId.isEmpty()) return Result.Success.Value(false)
        val schoolClass = schoolClassRepository.getSchoolClassById(classId, params.withSync)
        return Result.Success.Value(schoolClass.isSchoolAppsIntegrationsEnabled)
    }

    data class Params(
        val classId: String? = null,
        val withSync: Boolean = false
    )
}
