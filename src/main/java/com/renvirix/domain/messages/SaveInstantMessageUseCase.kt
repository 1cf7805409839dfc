/*
 * Builds an active instant message from the params and the current user, saves it through the
 * messages repository and returns the repository's saved entity wrapped as a success.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.AnswersInfo
import com.renvirix.data.entities.InstantMessages
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.util.Date
import kotlinx.coroutines.flow.first

class SaveInstantMessageUseCase(
    private val realMessagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<InstantMessages, SaveInstantMessageUseCase.Params>() {

    data class Params(val answersInfo: AnswersInfo, val messageContent: String)

    override suspend fun run(params: Params): Result<InstantMessages> {
        /**
         * Reads one user snapshot via first(), which suspends until the settings flow emits; the
         * same id fills both createdBy and updatedBy.
         */
        val users = settingsRepository.getUser().first()
        val lastLoadedGroup = params.answersInfo.lastLoadedGroup

        val instantMessageDto = InstantMessages()
        instantMessageDto.run {
            messageId = params.answersInfo.messageId
            // A null lastLoadedGroup leaves pupil, class, group id and pupil name null instead of
            // failing.
            pupilId = lastLoadedGroup?.pupilId
            schoolClassId = lastLoadedGroup?.schoolClassId
            isActive = true
            content = params.messageContent
            instantMessageGroupId = lastLoadedGroup?.id
            pupilFullName = lastLoadedGroup?.pupilFullName
            creatorFullName = users.fullName
            createdAt = Date()
            createdBy = users.id
            updatedBy = users.id
        }

        /**
         * The result carries the entity returned here, not the local DTO.
         */
        val savedInstantMessage = realMessagesRepository.saveInstantMessage(instantMessageDto)

        return Result.Success.Value(savedInstantMessage)
    }
}
