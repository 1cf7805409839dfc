/*
 * Fetches one message by id, but only when the caller's class and pupil ids match the selection
 * held in settings; otherwise it returns an empty Messages value. The current class, pupil and
 * active role are each taken once, as the first value of their settings flows, before any
 * repository call.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetMessageUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Messages, GetMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Messages> {
        val currentClassId = settingsRepository.getCurrentClassId().first()
        val currentPupilId = settingsRepository.getCurrentPupilId().first()
        val role = settingsRepository.getActiveRole().first()

        // An empty message is returned when the requested class or pupil differs from the current selection
        val noData =
            (params.classId.isNotEmpty() && (params.classId.isEmpty() || currentClassId != params.classId)) ||
                    (role == RoleType.PARENT && (role != RoleType.PARENT || params.pupilId.isNotEmpty()) &&
                            (role != RoleType.PARENT || params.pupilId.isEmpty() || params.pupilId != currentPupilId))

        // In effect, a non-empty classId must equal the current class, and for parents a non-empty
        // pupilId must equal the current pupil; a blank id skips its check. E.g. classId "" and
        // pupilId "" always fetch.
        return if (noData) {
            // A mismatch still counts as success, only with a default Messages.
            Result.Success.Value(Messages())
        } else {
            // withSync is forwarded as force.
            Result.Success.Value(
                messagesRepository.getMessage(
                    id = params.id,
                    force = params.withSync
                )
            )
        }
    }

    /**
     * The blank defaults for classId and pupilId turn off the matching checks.
     */
    data class Params(
        val id: String,
        val withSync: Boolean = false,
        val classId: String = "",
        val pupilId: String = ""
    )
}
