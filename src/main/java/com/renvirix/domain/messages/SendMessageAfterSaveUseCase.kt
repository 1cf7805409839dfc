/*
 * Sends an already saved message, shaping the repository call by the active role from settings. A
 * non-parent role passes the caller's co-senders, or an empty list when null, and no pupil id. A
 * parent role drops co-senders and attaches the currently selected pupil id.
 */
package com.renvirix.domain.messages

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * UseCase для отправки сообщения после сохранения
 */
class SendMessageAfterSaveUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SendMessageAfterSaveUseCase.Params>() {
    override suspend fun run(params: Params): Result<Unit> {
        // first() reads the current role once, and every role other than PARENT takes the first
        // branch.
        val isRoleParent = settingsRepository.activeRole.first() == RoleType.PARENT
        if (!isRoleParent) {
            messagesRepository.sendMessageAfterSave(
                messageId = params.messageId,
                recipientIds = params.recipients,
                coSendersIds = params.coSenders ?: emptyList(),
                pupilId = null
            )
        } else {
            val selectedPupilId = settingsRepository.currentPupilId.first()
            // Any co-senders given in params are discarded on this branch.
            messagesRepository.sendMessageAfterSave(
                messageId = params.messageId,
                recipientIds = params.recipients,
                coSendersIds = emptyList(),
                pupilId = selectedPupilId
            )
        }
        return Result.Success.Empty
    }

    data class Params(
        val messageId: String,
        val recipients: List<String>, // шлем всем
        val coSenders: List<String>? = null // а это опциональная история
    )
}
