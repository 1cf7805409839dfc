/*
 * Builds the colleague list for the selected class, marking each teacher as owner or not and
 * checked or not. Without a message id, entries are sorted by name and checked from the caller's
 * selection or share flag. With one, repository order is kept and checked means the teacher
 * co-sent that message.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherRecipient
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.pupils.SortingOrder
import kotlinx.coroutines.flow.first

class GetColleaguesListItemsUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
    private val messagesRepository: MessagesRepository,
) : BaseUseCase<List<TeacherRecipient>, GetColleaguesListItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<TeacherRecipient>> {
        // first() reads the class id emitted now, suspending until the flow emits one.
        val currentClassId = settingsRepository.getCurrentClassId().first()

        // Hidden co-teachers are left out unless they are the owner
        val teachersList = teacherToClassRepository.getTeachersToClass(currentClassId, params.withSync)
            .filter {
                it.teacherRole != "CoTeacherHidden" || (it.teacherRole == "CoTeacherHidden" && it.teacherId == params.ownerTeacherId)
            }

        return if (params.messageId == null) {
            // Only an exact match with PUPIL_FIRST_NAME's value sorts by first name; any other
            // value, including null, sorts by last name.
            val sortType = if (params.sortingOrder == SortingOrder.PUPIL_FIRST_NAME.value) TeacherToClasses::firstName else TeacherToClasses::lastName

            Result.Success.Value(
                teachersList.sortedBy { sortType(it) }
                    .map { teacherToClass ->
                        TeacherRecipient(
                            teacherToClass,
                            teacherToClass.teacherId == params.ownerTeacherId,
                            (params.checkedColleaguesIds?.contains(teacherToClass.teacherId) == true ||
                                params.isShareMessageWithColleagues == true) &&
                                teacherToClass.teacherId != params.ownerTeacherId,
                        )
                    },
            )
        } else {
            val senders = messagesRepository.getMessageCoSenders(params.messageId)
            // Co-senders are matched on user ids, while the owner flag compares teacher ids, so
            // the owner is left unchecked by this filter.
            val coSenders = senders.filter { it != params.ownerTeacherUserId }
            val result = teachersList.map { teacherToClass ->
                TeacherRecipient(
                    teacherToClass,
                    teacherToClass.teacherId == params.ownerTeacherId,
                    coSenders.contains(teacherToClass.teacherUserId),
                )
            }

            Result.Success.Value(result)
        }
    }

    /**
     * Only messageId picks the branch; the sorting, selection and share fields are read only when
     * it is null.
     */
    data class Params(
        val messageId: String?,
        val ownerTeacherId: String?,
        val ownerTeacherUserId: String?,
        val sortingOrder: String?,
        val checkedColleaguesIds: ArrayList<String>?,
        val isShareMessageWithColleagues: Boolean?,
        val withSync: Boolean,
    )
}
