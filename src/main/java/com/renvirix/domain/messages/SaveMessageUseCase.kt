/*
 * Stamps class, role, recipient type and user ids onto the caller's message, saves it, and sends
 * any attachments under the saved message's id before returning the saved message as a success.
 * The passed-in Messages object is changed in place.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.participants.SelectableParticipant
import kotlinx.coroutines.flow.first

class SaveMessageUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository,
    private val fileHelper: FileHelper
) : BaseUseCase<Messages, SaveMessageUseCase.Params>() {

    data class Params(
        val message: Messages,
        val attachments: List<AttachmentFile>,
        val recipients: List<SelectableParticipant>
    )

    override suspend fun run(params: Params): Result<Messages> {
        val users = settingsRepository.getUser().first()

        params.message.apply {
            isCompletedBySender = false
            // Each setting is read once via first(), which suspends until that flow emits.
            schoolClassId = settingsRepository.getCurrentClassId().first()
            createdAsActorType = settingsRepository.getActiveRole().first().getValue(true)
            // Three checked recipients give All, while one unchecked gives NotAll; an empty list
            // also gives All, as all() is true when empty.
            recipientsType =
                if (params.recipients.all { it.checked }) RecipientType.All.name else RecipientType.NotAll.name
            createdBy = users.id
            updatedBy = users.id
        }

        val savedMessage = messagesRepository.saveMessage(params.message)

        /**
         * Attachments follow saveMessage because their paths and the send call need the saved
         * message's id.
         */
        if (params.attachments.isNotEmpty()) {
            with(savedMessage) {
                val attachedFilesToSend =
                    fileHelper.getFilePathToSend(messageId = id, attachments = params.attachments)
                messagesRepository.sendAttachmentsToMessage(id, attachedFilesToSend)
            }
        }

        return Result.Success.Value(savedMessage)
    }
}
