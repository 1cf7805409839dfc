/*
 * Builds the portfolio's view of the current user from stored settings. It reads the selected
 * school, class, pupil and inventory, then maps the teacher role of the matching inventory onto a
 * user role.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class GetPortfolioUserInfoUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<PortfolioUserInfo, GetPortfolioUserInfoUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<PortfolioUserInfo> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val classId = settingsRepository.getCurrentClassId().first()
        // Unlike the other ids, the pupil id may be absent: firstOrNull yields null when the flow
        // completes empty, where first would throw.
        val pupilId = settingsRepository.getCurrentPupilId().firstOrNull()

        val inventoryId = settingsRepository.getCurrentInventoryId().first()
        val teacherRole =
            inventoryRepository.getInventories(appType = "KidsFox")
                .firstOrNull { it.id == inventoryId && it.teacherRole != null }
                ?.teacherRole

        // Any other role falls back to PARENT, and so does having no matching inventory with a
        // teacher role; for example "CoTeacherHidden" maps to TEACHER.
        val userRole = when (teacherRole) {
            "Admin" ->
                PortfolioUserInfo.UserRole.TEACHER_ADMIN
            "CoTeacherHidden",
            "CoTeacher" ->
                PortfolioUserInfo.UserRole.TEACHER
            else -> PortfolioUserInfo.UserRole.PARENT
        }

        val portfolioUserInfo = PortfolioUserInfo(schoolId, classId, pupilId, userRole)
        return Result.Success.Value(portfolioUserInfo)
    }
}
