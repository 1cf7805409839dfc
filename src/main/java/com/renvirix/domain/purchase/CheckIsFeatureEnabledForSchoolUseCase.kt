/*
 * Decides whether a feature is on for one school and, if not, which disabled state suits the
 * caller. Inventory is loaded first, and only basic items go on to read the active role, which
 * separates parent results from principal or teacher results.
 */
package com.renvirix.domain.purchase

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class CheckIsFeatureEnabledForSchoolUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<FeatureForClassData, CheckIsFeatureEnabledForSchoolUseCase.Params>() {

    override suspend fun run(params: Params): Result<FeatureForClassData> {
        val currInventory = inventoryRepository.getInventorySchoolItem(params.schoolId)
        // Non-basic inventory returns Enabled before settings are read at all.
        if (currInventory.isBasic().not())
            return Result.Success.Value(FeatureForClassData.Enabled)

        // first() takes the current value of the role flow and suspends until one is emitted.
        val activeRole = settingsRepository.getActiveRole().first()
        if (activeRole == RoleType.PARENT)
            return Result.Success.Value(FeatureForClassData.Disabled.ForParent)


        // true when the school has a holder set
        val fullParams = !(currInventory.schoolHolder == null || currInventory.schoolHolder.isEmpty())
        // Teacher results carry an empty first argument and needToMessage set to true.
        return if (currInventory.isFoxAdmin()) Result.Success.Value(
            FeatureForClassData.Disabled.ForPrincipal(
                schoolId = currInventory.schoolId,
                fullParams
            )
        )
        else Result.Success.Value(FeatureForClassData.Disabled.ForTeacher("", needToMessage = true, fullParams))
    }

    data class Params(
        val schoolId: String
    )
}
