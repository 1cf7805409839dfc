/*
 * Reads the user's admin, teacher and parent flags for one school from the inventory repository,
 * syncing first only when withSync is set. It reduces those flags to a single timetable role type
 * and returns it as a success value.
 */
package com.renvirix.domain.inventory

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem

internal class GetUserRoleUseCase(
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<ChooseTimetablesItem.RoleType, GetUserRoleUseCase.Params>() {

    override suspend fun run(params: Params): Result<ChooseTimetablesItem.RoleType> {
        val userRolesForSchool =
            inventoryRepository.getRolesBySchoolId(params.schoolId, params.withSync)
        // The flags are passed in the order admin, teacher, parent; getTimetableRoleType decides
        // how they combine into one type.
        val timetableRoleType = ChooseTimetablesItem.RoleType.getTimetableRoleType(
            userRolesForSchool.isAdmin,
            userRolesForSchool.isTeacher,
            userRolesForSchool.isParent
        )
        return Result.Success.Value(timetableRoleType)
    }

    data class Params(
        val schoolId: String,
        val withSync: Boolean = false
    )
}
