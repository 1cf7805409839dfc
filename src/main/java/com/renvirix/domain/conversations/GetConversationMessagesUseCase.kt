/*
 * Fetches the messages, sorts them by time and finds where the unread header goes. It then walks
 * them once, building a flat list of day headers, the optional NewMessages marker and one item per
 * message, each with its attachments fetched separately. The user's own messages and everyone
 * else's become different item types.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.entities.ConversationMessages
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ConversationItem
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import java.util.Calendar
import java.util.Date

/**
 * The chat of a conversation, fetched from the server: its messages oldest first with their
 * attachments and the messages they answer, a header for each day and, with
 * [Params.withUnreadMessagesHeader], a header above the first message of someone else after
 * [Params.lastReadMessageId].
 */
class GetConversationMessagesUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<List<ConversationItem>, GetConversationMessagesUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ConversationItem>> {
        val userId = settingsRepository.getUser().first()?.id
        // Messages without a createdAt sort as Date(0), so they come first; sortedBy is stable, so
        // equal times keep the server's order.
        val messages = conversationsRepository.getConversationMessages(params.conversationId, true)
            .sortedBy { it.createdAt ?: Date(0) }

        // Index of the first message after the last read one that someone else wrote.
        val firstUnreadIndex = if (params.withUnreadMessagesHeader && !params.lastReadMessageId.isNullOrEmpty()) {
            val lastReadIndex = messages.indexOfFirst { it.id == params.lastReadMessageId }
            // When the last read message is not in this list, no unread header is shown.
            if (lastReadIndex == -1) -1 else {
                // Only messages after the last read one count, and the user's own are skipped; for
                // example, last read at index 3, index 4 by the user and index 5 by someone else
                // gives 5.
                messages.withIndex().firstOrNull { (index, message) ->
                    index > lastReadIndex && message.createdBy != userId
                }?.index ?: -1
            }
        } else -1

        val items = ArrayList<ConversationItem>()
        // lastDay holds the day of the previous header; a message without createdAt gets no header
        // and leaves lastDay unchanged.
        var lastDay: Date? = null
        messages.forEachIndexed { index, message ->
            val day = message.createdAt?.let(::startOfDay)
            if (day != null && day != lastDay) {
                items.add(ConversationItem.DateHeader(day))
                lastDay = day
            }
            // The marker goes after any day header and before the message, so it stays under that
            // day's heading.
            if (index == firstUnreadIndex) items.add(ConversationItem.NewMessages)
            items.add(toItem(message, userId))
        }
        return Result.Success.Value(items)
    }

    /**
     * Makes one repository call per message for its files; an empty id makes no call and gives no
     * attachments.
     */
    private suspend fun toItem(message: ConversationMessages, userId: String?): ConversationItem.Message {
        val id = message.id.orEmpty()
        val conversationId = message.conversationId.orEmpty()
        val attachments = if (id.isEmpty()) emptyList() else
            conversationsRepository.getConversationMessageFiles(conversationId, id).orEmpty()
        // A reply is built only when inReplyToId is non-empty.
        val reply = message.inReplyToId?.takeIf { it.isNotEmpty() }?.let {
            ConversationItem.Reply(
                id = it,
                preview = message.inReplyToPreview,
                creatorName = fullName(message.inReplyToCreatorFirstName, message.inReplyToCreatorLastName),
                updatedAt = message.inReplyToUpdatedAt,
                isDeleted = message.inReplyToDeletedAt != null
            )
        }
        val isDeleted = message.isDeleted || message.deletedAt != null
        val creatorName = fullName(message.creatorFirstName, message.creatorLastName)
        // With a null userId, every message is shown as someone else's.
        return if (userId != null && message.createdBy == userId) {
            ConversationItem.Message.ConversationUserMessage(
                id = id,
                conversationId = conversationId,
                text = message.content.orEmpty(),
                messageType = message.messageType,
                creatorId = message.createdBy,
                creatorName = creatorName,
                isCreatorPowerUser = message.isCreatorPowerUser,
                createdAt = message.createdAt,
                editedAt = message.editedAt,
                isDeleted = isDeleted,
                attachments = attachments,
                reply = reply,
            )
        } else {
            ConversationItem.Message.ConversationInterlocutorMessage(
                id = id,
                conversationId = conversationId,
                text = message.content.orEmpty(),
                messageType = message.messageType,
                creatorId = message.createdBy,
                creatorName = creatorName,
                isCreatorPowerUser = message.isCreatorPowerUser,
                createdAt = message.createdAt,
                editedAt = message.editedAt,
                isDeleted = isDeleted,
                attachments = attachments,
                reply = reply,
            )
        }
    }

    /**
     * Trims both parts and drops null or blank ones, so (" A ", "B ") gives "A B" and two blanks
     * give "".
     */
    private fun fullName(firstName: String?, lastName: String?): String =
        listOfNotNull(firstName?.trim(), lastName?.trim()).filter { it.isNotEmpty() }.joinToString(" ")

    /**
     * Uses the device's default time zone, so day headers follow local midnight.
     */
    private fun startOfDay(date: Date): Date = Calendar.getInstance().run {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }

    data class Params(
        val conversationId: String,
        val lastReadMessageId: String? = null,
        val withUnreadMessagesHeader: Boolean = false
    )
}
