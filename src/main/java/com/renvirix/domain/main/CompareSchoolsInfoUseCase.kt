package com.renvirix.domain.main

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Whether the class [Params.classId] belongs to another school than the one open now (true also
 * when no school is open yet), so that the school-wide data has to be loaded again.
 */
class CompareSchoolsInfoUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository
) : BaseUseCase<Boolean, CompareSchoolsInfoUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val currentSchoolId = settingsRepository.getCurrentSchoolId().first()
        val classSchoolId = schoolClassRepository.getSchoolClassById(params.classId).schoolId.orEmpty()
        return Result.Success.Value(currentSchoolId.isEmpty() || currentSchoolId != classSchoolId)
    }

    data class Params(val classId: String)
}
