/*
 * Decides whether a feature is usable in the currently selected school class and, when it is not,
 * which disabled variant to return. The class id comes from settings, and the class tier flags
 * alone decide Enabled; only on refusal are the active role and, for non-parents, the school's
 * inventory item read.
 */
package com.renvirix.domain.purchase

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class CheckIsFeatureEnabledForClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<FeatureForClassData, CheckIsFeatureEnabledForClassUseCase.Params>() {

    override suspend fun run(params: Params): Result<FeatureForClassData> {
        val currentClassId = settingsRepository.currentClassId.first()
        val schoolClass = schoolClassRepository.getSchoolClassById(currentClassId)

        // Enabled for non-basic classes, or for max / plus demo classes when the feature is max-only
        if ((!schoolClass.isBasic && !params.isFeatureOnlyForMax)
            || (params.isFeatureOnlyForMax && (schoolClass.isMax || schoolClass.isPlusDemo))) {
            // A max-only feature on a class that is neither max nor plus demo is refused here, as
            // is any other feature on a basic class.
            return Result.Success.Value(FeatureForClassData.Enabled)
        }

        val currentRole = settingsRepository.activeRole.first()

        return if (currentRole == RoleType.PARENT) {
            Result.Success.Value(FeatureForClassData.Disabled.ForParent)
        } else {
            // Every non-parent role lands here; the school's inventory item, not the role, picks
            // between the principal and teacher variants.
            val currentSchoolItemDto = inventoryRepository.getInventorySchoolItem(schoolClass.schoolId)

            if (currentSchoolItemDto.isFoxAdmin) {
                Result.Success.Value(
                    FeatureForClassData.Disabled.ForPrincipal(
                        schoolId = schoolClass.schoolId,
                        isAnyTeacherAndNotPrincipal = currentSchoolItemDto.schoolHolder.isNullOrEmpty().not()
                    )
                )
            } else {
                // isAnyTeacherAndNotPrincipal is true only when schoolHolder is neither null nor
                // empty.
                Result.Success.Value(
                    FeatureForClassData.Disabled.ForTeacher(
                        schoolId = schoolClass.schoolId,
                        isPrincipalConnectedToSchool = currentSchoolItemDto.isConnectedToPrincipal,
                        isAnyTeacherAndNotPrincipal = currentSchoolItemDto.schoolHolder.isNullOrEmpty().not()
                    )
                )
            }
        }
    }

    data class Params(
        val isFeatureOnlyForMax: Boolean = false
    )
}
