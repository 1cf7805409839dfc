/*
 * Splits the non-deleted participants of one drive folder into pupil ids and teacher ids. run
 * reads the current class id once, fetches the folder's participants, and turns each teacher's
 * user id into a teacher id through the class lookup; any other actor type is taken as a pupil.
 * Hash sets drop repeated ids.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetFoxDriveFolderParticipantsUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository,
    private val teacherToClassRepository: TeacherToClassRepository
) : BaseUseCase<GetFoxDriveFolderParticipantsUseCase.PupilsAndTeachersIds, GetFoxDriveFolderParticipantsUseCase.Params>() {

    data class Params(val id: String)
    data class PupilsAndTeachersIds(
        val pupilIds: List<String> = emptyList(),
        val teacherIds: List<String> = emptyList()
    )

    override suspend fun run(params: Params): Result<PupilsAndTeachersIds> {
        val classId = settingsRepository.getCurrentClassId().first()
        val participants = foxDriveRepository.getFolderParticipants(params.id)
        val teachersId = HashSet<String>()
        val pupilsId = HashSet<String>()

        participants.forEach {
            if (!it.isDeleted) {
                // Matched case-insensitively; every non-teacher actor type, not just pupils, lands
                // in the pupil set.
                if (RoleType.TEACHER.value.equals(it.actorType, ignoreCase = true)) {
                    val teacherToClass =
                        teacherToClassRepository.getTeacherToClassByUserId(classId, it.userId)
                    teachersId.add(teacherToClass.teacherId)
                } else {
                    pupilsId.add(it.pupilId)
                }
            }
        }

        /**
         * Sets become lists here, so ids are unique but their order follows hashing, not
         * participant order.
         */
        val result = PupilsAndTeachersIds(pupilsId.toList(), teachersId.toList())
        return Result.Success.Value(result)
    }

}
