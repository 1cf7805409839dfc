/*
 * Returns parent-teacher interviews for the current class, except in the parent role. For a
 * parent, the repository is never queried and an empty list comes back. Otherwise, interviews are
 * fetched with today's date and kept only when their class list includes the current class.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.ParentTeacherInterviews
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.DateTimeUtils
import kotlinx.coroutines.flow.first

class GetParentTeachersInterviewUseCase (
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<List<ParentTeacherInterviews>, GetParentTeachersInterviewUseCase.Params>() {
    data class Params(val withSync: Boolean = false)

    override suspend fun run(params: Params): Result<List<ParentTeacherInterviews>> {
        val classId = settingsRepository.getCurrentClassId().first()
        val activeRole = settingsRepository.getActiveRole().first()
        if (activeRole == RoleType.PARENT) {
            return Result.Success.Value(emptyList())
        }
        val from = DateTimeUtils.getToday()
        val meetings = messagesRepository.getParentTeacherInterviews(from, params.withSync)
        if (meetings.isEmpty()) {
            return Result.Success.Value(emptyList())
        }
        /**
         * Interviews with null classesIds are dropped. One with classesIds [3, 7] is kept when
         * classId is 7 and dropped when it is 5.
         */
        return Result.Success.Value(meetings.filter { it.classesIds != null && it.classesIds.contains(classId) })
    }
}
