/*
 * Checks whether the active user created a message while acting in the currently active role, and
 * reports false for the parent role even when they did.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.Users
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * If active user is owner of message in the active role and that role is not parent, return true;
 */
class IsUserMessageOwnerAndNotParent (
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Boolean, IsUserMessageOwnerAndNotParent.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        // A missing message gives a Failure with an IllegalArgumentException rather than false,
        // and a null id is not rejected before the lookup.
        val message: Messages = messagesRepository.getMessagesById(params.messageId ?: "")
            ?: return Result.Failure.Error(
                IllegalArgumentException(
                    "Message with id (${params.messageId}) is not found.",
                )
            )
        // Only the first emission of each settings flow is read, so the answer uses the user and
        // role stored at call time.
        val user: Users = settingsRepository.getUser().first()
        val role = settingsRepository.getActiveRole().first()
        // The stored actor type is lowercased before RoleType.get maps it, and both the creator id
        // and that role must match.
        val isCreator = message.createdBy == user.id &&
            RoleType.get(message.createdAsActorType.lowercase()) == role
        return Result.Success.Value(
            isCreator && role != RoleType.PARENT
        )
    }

    data class Params(val messageId: String?)
}
