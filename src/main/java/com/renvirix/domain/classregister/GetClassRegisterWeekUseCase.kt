package com.renvirix.domain.classregister

import com.renvirix.data.entities.classregister.response.ClassRegisterRecord
import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The class register of the current class for one week ("2026-51", the ISO week): whether the
 * school has the class register module, and the week's entries in lesson order.
 */
class GetClassRegisterWeekUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseUseCase<GetClassRegisterWeekUseCase.Week, GetClassRegisterWeekUseCase.Params>() {

    override suspend fun run(params: Params): Result<Week> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val classId = settingsRepository.getCurrentClassId().first()
        val isEnabled = classRegisterRepository.getClassRegisterFeatureStatus(schoolId).isEnabled
        val records = classRegisterRepository.getClassRegisterRecords(schoolId, classId, params.weekOfYear, params.withSync)
        return Result.Success.Value(Week(isEnabled, records.filterNot { it.deleted }))
    }

    data class Params(val weekOfYear: String, val withSync: Boolean)

    data class Week(val isEnabled: Boolean, val records: List<ClassRegisterRecord>)
}
