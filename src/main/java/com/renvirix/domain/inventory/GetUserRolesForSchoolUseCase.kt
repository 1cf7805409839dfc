/*
 * Builds the user's roles for a school, taking the school id from the params or else from
 * settings. The roles come from the inventory repository, and the school-holder flag is recomputed
 * from the school's own record.
 */
package com.renvirix.domain.inventory

import com.renvirix.data.model.inventory.UserRolesForSchool
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetUserRolesForSchoolUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<UserRolesForSchool, GetUserRolesForSchoolUseCase.Params>() {

    override suspend fun run(params: Params): Result<UserRolesForSchool> {
        // A null id falls back to the first value emitted by the current-school flow, suspending
        // until one arrives.
        val schoolId = params.schoolId ?: settingsRepository.getCurrentSchoolId().first()
        val inventoryRoles = inventoryRepository.getRolesBySchoolId(schoolId, params.withSync)
        val school = inventoryRepository.getInventorySchoolItem(schoolId)
        // Holder needs both a plus school and a school holder that is neither null nor empty, so a
        // plus school with a null holder gives false; this overwrites the repository's
        // isSchoolHolder.
        val schoolHolder = school.isPlus && !school.schoolHolder.isNullOrEmpty()
        return Result.Success.Value(
            inventoryRoles.copy(
                isSchoolHolder = schoolHolder
            )
        )
    }

    data class Params(
        val schoolId: String?,
        val withSync: Boolean = false
    )
}
