package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Whether [Params.classId] (the current class when null) is a team class: a class of the staff,
 * not of pupils.
 */
class IsTeamSchoolClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
) : BaseUseCase<Boolean, IsTeamSchoolClassUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val classId = params.classId ?: settingsRepository.getCurrentClassId().first()
        if (classId.isEmpty()) return Result.Success.Value(false)
        return Result.Success.Value(schoolClassRepository.getSchoolClassById(classId).isTeamClass)
    }

    data class Params(val classId: String? = null)
}
