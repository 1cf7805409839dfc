/*
 * Builds the default portfolio access settings for the signed-in user's current class. run fills
 * SettingsPortfolio.AccessSettings with one helper per field. The suspending helpers each read the
 * current class id from settings again, then query the teacher-to-class or school-class
 * repository. Approval and both access types are fixed values. Each helper uses whatever id the
 * settings flow holds when that helper is called.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.model.portfolio.PortfolioAccess
import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetPortfolioDefaultSettingsUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
    private val schoolClassRepository: SchoolClassRepository
) : BaseUseCase<SettingsPortfolio.AccessSettings, GetPortfolioDefaultSettingsUseCase.Params>() {

    override suspend fun run(params: Params): Result<SettingsPortfolio.AccessSettings> {
        // The helpers run one after another, in the order their arguments are written, so the
        // repository calls are sequential and not concurrent.
        return Result.Success.Value(
            SettingsPortfolio.AccessSettings(
                defaultTeacherId = getCurrentTeacherUserId(),
                isAllUploadsApprovalRequired = getAllUploadsApprovalRequired(),
                pupilsAccessType = getPupilsAccessType(),
                teachersAccessType = getTeachersAccessType(),
                listOfTeachers = getTeachersIdsToClass().toSet(),
                participantsCount = getParticipantsCount(),
                false
            )
        )
    }


    /**
     * Finds the teacher-to-class record linked to the signed-in user in the current class and
     * returns that record's teacherUserId.
     */
    private suspend fun getCurrentTeacherUserId(): String {
        val userId = settingsRepository.getUser().first().id
        val classId = getCurrentClassId()
        return teacherToClassRepository.getTeacherToClassByUserId(
            classId = classId,
            userId = userId
        ).teacherUserId
    }

    private fun getAllUploadsApprovalRequired(): Boolean {
        return true
    }

    private fun getPupilsAccessType(): PortfolioAccess {
        return PortfolioAccess.READ_ONLY
    }

    private fun getTeachersAccessType(): PortfolioAccess {
        return PortfolioAccess.READ_ONLY
    }

    /**
     * The list may contain repeated ids. run turns it into a set, so a teacher listed twice ends
     * up as one entry.
     */
    private suspend fun getTeachersIdsToClass(): List<String> {
        val classId = getCurrentClassId()
        return teacherToClassRepository.getTeachersToClass(
            classId = classId,
            force = true
        ).map { teacherToClassModel ->
            teacherToClassModel.teacherId
        }
    }


    /**
     * Adds the class's teacher and parent counts. For example, 3 teachers and 20 parents give 23.
     * No other count is added.
     */
    private suspend fun getParticipantsCount(): Int {
        val classId = getCurrentClassId()
        val schoolClassModel = schoolClassRepository.getSchoolClassById(classId)
        return schoolClassModel.teachersCount + schoolClassModel.parentsCount
    }

    private suspend fun getCurrentClassId() = settingsRepository.getCurrentClassId().first()

    // folderId is the portfolio folder id
    class Params(val folderId: String?)
}
