/*
 * Marks a message as done or not done, picking the scope from the active role in settings. A
 * parent marks it for the current pupil, and any other role marks it for the current class. Each
 * settings flow is read once with first(), so every run uses the values held at call time.
 */
package com.renvirix.domain.messages

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class MarkMessageAsDoneUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, MarkMessageAsDoneUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val activeRole = settingsRepository.getActiveRole().first()
        if (activeRole == RoleType.PARENT) {
            val pupilId = settingsRepository.getCurrentPupilId().first()
            messagesRepository.markMessageAsDoneByPupil(params.messageId, pupilId, params.isDone)
        } else {
            val currentClassId = settingsRepository.getCurrentClassId().first()
            messagesRepository.markMessageAsDone(params.messageId, currentClassId, params.isDone)
        }
        // Returns an empty success once the repository call has returned.
        return Result.Success.Empty
    }

    data class Params(val messageId: String, val isDone: Boolean)
}
