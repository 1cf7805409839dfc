/*
 * Computes how many units of one feature type the current class's school has left. The class comes
 * from settings and the class repository. If the class is not plus, or the active role is parent,
 * an empty success is returned with no count. Otherwise the school's unit records are searched by
 * the type's value.
 */
package com.renvirix.domain.messages

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.FeatureUnitsType
import kotlinx.coroutines.flow.first

class GetRemainingFeatureUnitsUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val messagesRepository: MessagesRepository,
) : BaseUseCase<Int, GetRemainingFeatureUnitsUseCase.Params>() {

    data class Params(val unitType: FeatureUnitsType)

    override suspend fun run(params: Params): Result<Int> {
        val activeRole = settingsRepository.getActiveRole().first()
        val classId = settingsRepository.getCurrentClassId().first()
        val schoolClass =
            schoolClassRepository.getSchoolClassById(classId)

        if (!schoolClass.isPlus || activeRole == RoleType.PARENT) return Result.Success.Empty

        val schoolId = schoolClass.schoolId
        val units = messagesRepository.getFeaturesUnits(schoolId)
        /**
         * If several records share the type value, only the first one is used.
         */
        val unit = units.firstOrNull { it.unitType == params.unitType.value }
        /**
         * A missing record counts as 0 max and 0 used, giving 0. With maxUnits 10 and usedUnits 4,
         * the result is 6.
         */
        val remaining = (unit?.maxUnits ?: 0) - (unit?.usedUnits ?: 0)
        return Result.Success.Value(remaining)
    }
}
