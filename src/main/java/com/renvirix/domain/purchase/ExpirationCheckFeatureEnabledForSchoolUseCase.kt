/*
 * Gives the same verdict as the role-based check, but tells parents apart by the stored user's
 * actorType instead of the active role setting. Inventory is loaded first, and only basic items
 * read the user from settings.
 */
package com.renvirix.domain.purchase

import com.renvirix.data.enums.UserType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class ExpirationCheckFeatureEnabledForSchoolUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<FeatureForClassData, ExpirationCheckFeatureEnabledForSchoolUseCase.Params>() {

    override suspend fun run(params: Params): Result<FeatureForClassData> {
        val currInventory = inventoryRepository.getInventorySchoolItem(params.schoolId)
        // Non-basic inventory returns Enabled without reading the user.
        if (currInventory.isBasic().not())
            return Result.Success.Value(FeatureForClassData.Enabled)

        // first() reads just the current user from the flow, suspending until one is emitted.
        val user = settingsRepository.getUser().first()
        if (user.actorType == UserType.PARENT)
            return Result.Success.Value(FeatureForClassData.Disabled.ForParent)


        // true when the school has a holder set
        val fullParams = !(currInventory.schoolHolder == null || currInventory.schoolHolder.isEmpty())
        // Non-parents with basic inventory land here, and isFoxAdmin() alone picks the principal
        // result over the teacher result.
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
