/*
 * Collects the distinct pupil and teacher ids of a drive folder's non-deleted participants for the
 * current class. run reads the current class id once, then turns each teacher participant into a
 * teacher id through the teacher-to-class lookup and every other participant into its pupil id,
 * and returns both sets as lists.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetFoxDriveFolderParticipantIdsUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
) :
    BaseUseCase<GetFoxDriveFolderParticipantIdsUseCase.PupilsAndTeachersIds, GetFoxDriveFolderParticipantIdsUseCase.Params>() {

    override suspend fun run(params: Params): Result<PupilsAndTeachersIds> {
        // first() takes only the current emission, so a class change during the run is not picked
        // up.
        val currentSchoolClassId = settingsRepository.getCurrentClassId().first()
        val participants = foxDriveRepository.getFolderParticipants(params.id)

        // Sets drop repeated ids, e.g. two participant rows for one pupil give one id, and the
        // returned list order follows hash iteration rather than participant order.
        val pupilIds = HashSet<String>()
        val teacherIds = HashSet<String>()

        participants.forEach {

            if (it.isDeleted) return@forEach

            // Actor type is matched ignoring case, and every non-teacher participant, parents
            // included, is counted by its pupil id.
            if (RoleType.TEACHER.value.equals(it.actorType, true)) {

                // The teacher id comes from the class link for this user rather than from the
                // participant row, so it depends on the class id read above.
                val teacherId =
                    teacherToClassRepository.getTeacherToClassByUserId(
                        currentSchoolClassId,
                        it.userId
                    ).teacherId
                teacherIds.add(teacherId)

            } else pupilIds.add(it.pupilId)
        }

        return Result.Success.Value(
            PupilsAndTeachersIds(
                pupilIds = pupilIds.toList(),
                teacherIds = teacherIds.toList()
            )
        )
    }

    data class Params(val id: String)

    data class PupilsAndTeachersIds(
        val pupilIds: List<String> = emptyList(),
        val teacherIds: List<String> = emptyList(),
    )
}
