/*
 * Reports whether the current school has used up a feature's units. The current class is loaded
 * through the class id from settings, and plus-demo or max classes are never limited. Otherwise
 * the school's record for the requested unit type is compared with its cap. Video calls count past
 * use only, while other types add one unit per parent of each checked recipient.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.FeatureUnitsType
import com.renvirix.presentation.model.participants.SelectableParticipant
import kotlinx.coroutines.flow.first

class IsReachedFeatureLimitUseCase(
    private val messagesRepository: MessagesRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
): BaseUseCase<Boolean, IsReachedFeatureLimitUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val currentClassId = settingsRepository.getCurrentClassId().first()
        val currentClass = schoolClassRepository.getSchoolClassById(currentClassId)

        if (currentClass.isPlusDemo || currentClass.isMax) return Result.Success.Value(false)

        val currentSchoolId = currentClass.schoolId

        var isReachedBooleanResult = false

        val featureUnits = messagesRepository.getFeaturesUnits(currentSchoolId)
            .firstOrNull { it.unitType == params.unitType }

        // A missing record or a maxUnits of 0 leaves the result false, so that type is treated as
        // unlimited.
        if (featureUnits != null && featureUnits.maxUnits != 0) {
            if (params.unitType == FeatureUnitsType.VIDEO_CALL.value) {
                // Blocks once usage equals the cap: 5 used of 5 gives true.
                if (featureUnits.usedUnits >= featureUnits.maxUnits)
                    isReachedBooleanResult = true
            } else {
                // Each checked recipient uses one unit per parent
                val newUnitsCount = params.recipients
                    .filter { it.checked }
                    .sumOf { it.parentsCount ?: 0 }
                val totalCount = featureUnits.usedUnits + newUnitsCount
                // The check is strictly greater than the cap: 8 used plus two checked recipients
                // with one parent each totals 10, which is still allowed under a cap of 10.
                if (totalCount > featureUnits.maxUnits) {
                    isReachedBooleanResult = true
                }
            }
        }

        return Result.Success.Value(isReachedBooleanResult)
    }

    data class Params(
        val unitType: String,
        val recipients: List<SelectableParticipant> = emptyList(),
    )
}
