package com.renvirix.domain.common

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * True when the user administers the school but is neither teacher nor parent in it, so the
 * school's class features (e.g. consultation days) are open to them only on the web.
 */
class CheckIsUserHasOnlyAdminRole(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<Boolean, CheckIsUserHasOnlyAdminRole.Params>() {

    /** A null school id means the current school. */
    data class Params(val schoolId: String?, val withSync: Boolean = false)

    override suspend fun run(params: Params): Result<Boolean> {
        val schoolId = params.schoolId ?: settingsRepository.getCurrentSchoolId().first()
        val roles = inventoryRepository.getRolesBySchoolId(schoolId, params.withSync)
        return Result.Success.Value(roles.isAdmin && !roles.isTeacher && !roles.isParent)
    }
}
