/*
 * Builds a new active instant message group from the given answers info and the user read once
 * from settings, saves it, and returns the saved group as a success. The ids come from the answers
 * info, and the creator name and created-by and updated-by ids come from that user.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.AnswersInfo
import com.renvirix.data.entities.InstantMessageGroups
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.util.Date
import kotlinx.coroutines.flow.first

class SaveInstantMessageGroupUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<InstantMessageGroups, SaveInstantMessageGroupUseCase.Params>() {

    override suspend fun run(params: Params): Result<InstantMessageGroups> {
        val answers = settingsRepository.getUser().first()
        val answersInfo = params.answersInfo
        val instantMessageGroups = InstantMessageGroups().apply {
            messageId = answersInfo.messageId
            pupilId = answersInfo.pupilId
            schoolClassId = answersInfo.schoolClassId
            isActive = true
            // Under the teacher role the pupil's plain full name is used; any other role gets the
            // name variant meant for parents.
            pupilFullName = if (settingsRepository.getActiveRole().first() == RoleType.TEACHER) answersInfo.pupilFullName else params.answersInfo.pupilFullNameForParent
            creatorFullName = answers.fullName
            createdAt = Date()
            createdBy = answers.id
            updatedBy = answers.id
        }
        // The caller gets the object the repository returns, not the locally built instance.
        val instantMessageGroupWithId =
            messagesRepository.saveInstantMessageGroup(instantMessageGroups)
        return Result.Success.Value(instantMessageGroupWithId)
    }

    data class Params(val answersInfo: AnswersInfo)
}
