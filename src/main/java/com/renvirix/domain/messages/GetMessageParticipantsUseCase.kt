/*
 * Builds the list of message participants the active user can choose from. Teachers get the pupils
 * of the current class, and other roles get the class's teachers and principals. run reads the
 * user, pupil, class and role from settings and, for an existing message, loads the pupils tied to
 * it. It passes their ids to one of two private builders, which mark participants already on the
 * message as selected and unavailable.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.Pupils
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.model.pupils.SortingOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class GetMessageParticipantsUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
    private val parentRepository: PupilsRepository,
) :
    BaseUseCase<List<SelectableParticipant>, GetMessageParticipantsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<SelectableParticipant>> {
        Dispatchers.IO
        val userId = settingsRepository.getUser().first().id
        val pupilId = settingsRepository.getCurrentPupilId().firstOrNull()
        val classId = settingsRepository.getCurrentClassId().first()
        val role = settingsRepository.getActiveRole().first()
        val isTeacher = role == RoleType.TEACHER

        // This is null when params.messageId is null, as for a new message. Both branches then
        // fall back to empty id lists, so nothing starts selected.
        val messageRelatedPupils =
            params.messageId?.let {
                messagesRepository.getMessageRelatedPupils(it, pupilId.orEmpty(), true)
            }

        return if (isTeacher) {
            val pupilsIdsArray =
                messageRelatedPupils
                    ?.map {
                        it.pupilId
                    } ?: emptyList()
            val data = getPupilsList(classId, userId, pupilsIdsArray)
            Result.Success.Value(data)
        } else {
            // Recipient ids come only from the first related pupil record, and any further records
            // are ignored.
            val userRecipientsIds =
                messageRelatedPupils?.firstOrNull()?.userRecipientsIds ?: emptyList()
            val data = getTeachersList(classId, userRecipientsIds)
            Result.Success.Value(data)
        }
    }

    data class Params(val messageId: String?)

    private suspend fun getPupilsList(
        classId: String,
        teacherId: String,
        pupilsList: List<String>,
    ): List<SelectableParticipant> {
        val teacherToClass =
            teacherToClassRepository.getTeacherToClassByUserId(classId, teacherId, true)
        /**
         * The sort key comes from the teacher's saved pupil order. Any stored value other than the
         * first-name one sorts pupils by id.
         */
        val sortType =
            if (teacherToClass.pupilSortOrder == SortingOrder.PUPIL_FIRST_NAME.value) {
                Pupils::getFirstName
            } else {
                Pupils::getId
            }
        return parentRepository.getPupils(classId)
            .sortedBy(sortType)
            .map { pupil ->
                val selected = pupilsList.contains(pupil.id)
                // A pupil already linked to the message is selected and made unavailable, so it
                // can't be picked again. userRecipientsIdsCount is the number of parent user ids
                // on that pupil.
                SelectableParticipant(
                    person = pupil,
                    selected = selected,
                    available = !selected,
                    userRecipientsIdsCount = pupil.pupilParentsUserIds.size,
                )
            }
    }

    private suspend fun getTeachersList(classId: String, userRecipientsIds: List<String>): List<SelectableParticipant> {
        val teachersList = teacherToClassRepository.getTeachersAndPrincipalsToClass(classId, true)
        // Matching is by teacherUserId. For example, recipients [a, b] mark the teachers whose
        // user ids are a or b as selected and unavailable.
        return teachersList.map { teacher ->
            val selected = userRecipientsIds.contains(teacher.teacherUserId)
            SelectableParticipant(
                person = teacher,
                selected = selected,
                available = !selected,
            )
        }
    }
}
