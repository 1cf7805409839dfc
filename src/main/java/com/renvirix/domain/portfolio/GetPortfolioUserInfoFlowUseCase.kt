/*
 * Emits the portfolio user's school, class, pupil and role, and rebuilds them whenever the
 * selected inventory id or class id changes. Each rebuild reads the school and pupil ids again. It
 * then fetches the inventory list and maps the teacher role of the selected inventory onto a user
 * role.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class GetPortfolioUserInfoFlowUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseFlowUseCase<PortfolioUserInfo, GetPortfolioUserInfoFlowUseCase.Params>() {

    /**
     * combine runs the block only after both flows have emitted at least once. After that it
     * reruns the block with the latest pair whenever either flow emits.
     */
    override fun execute(params: Params): Flow<PortfolioUserInfo> = combine(
        settingsRepository.getCurrentInventoryId(),
        settingsRepository.getCurrentClassId()
    ) { inventoryId, classId ->
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // firstOrNull yields null if the flow completes without emitting, so pupilId may be null,
        // whereas first() for the school id throws in that case.
        val pupilId = settingsRepository.getCurrentPupilId().firstOrNull()

        // Only an inventory with a matching id and a non-null teacher role is kept. With no match,
        // inventory is null and the role becomes PARENT; a matching inventory with role "Admin"
        // gives TEACHER_ADMIN.
        val inventory = inventoryRepository.getInventories(appType = "KidsFox")
            .find { it.id == inventoryId && it.teacherRole != null }
        // Map the teacher role of the current inventory; anything else is treated as a parent
        val currentRole = when (inventory?.teacherRole) {
            "CoTeacher",
            "CoTeacherHidden" -> PortfolioUserInfo.UserRole.TEACHER
            "Admin" -> PortfolioUserInfo.UserRole.TEACHER_ADMIN
            else -> PortfolioUserInfo.UserRole.PARENT
        }

        PortfolioUserInfo(
            schoolId = schoolId,
            classId = classId,
            pupilId = pupilId,
            role = currentRole
        )
    }


    class Params
}
