/*
 * Fills in sender metadata on the caller's message and then sends it. The class id, actor type and
 * creator and updater ids come from settings, and for a parent role the selected pupil id is also
 * attached. The message object in params is changed in place, so the caller sees these fields set.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * UseCase для отправки сообщения
 * Вызывает репозиторий messages для отправки сообщения
 */
class SendMessageUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SendMessageUseCase.Params>() {
    override suspend fun run(params: Params): Result<Unit> {
        val currentUser = settingsRepository.user.first()
        // подготовка сообщения
        params.message.isCompletedBySender = false
        // Each setting is read once via first(), suspending until its flow has a value.
        params.message.schoolClassId = settingsRepository.currentClassId.first()
        val role = settingsRepository.activeRole.first()
        params.message.createdAsActorType =
            role.getValue(true) // из текущей роли
        params.message.createdBy = currentUser.id
        params.message.updatedBy = currentUser.id

        val isRoleParent = settingsRepository.activeRole.first() == RoleType.PARENT
        val selectedPupilId = if (isRoleParent) settingsRepository.currentPupilId.first() else null

        // Unlike the after-save flow, co-senders are passed for every role, with null becoming an
        // empty list.
        messagesRepository.sendMessage(
            messages = params.message,
            recipientIds = params.recipients,
            coSendersIds = params.coSenders ?: emptyList(),
            pupilId = selectedPupilId
        )
        return Result.Success.Empty
    }

    data class Params(
        val message: Messages,
        val recipients: List<String>, // шлем всем
        val coSenders: List<String>? = null // а это опциональная история
    )
}
