package com.renvirix.domain.model

import com.renvirix.data.entities.ConversationAttachment
import java.util.Date

/**
 * Rows of a conversation's chat: messages of the signed-in user and of the others, day headers,
 * and the header above the first unread message.
 */
sealed class ConversationItem {

    /** Header above the first message the user has not read yet. */
    object NewMessages : ConversationItem()

    /** Header of a day. */
    data class DateHeader(val date: Date) : ConversationItem()

    /** A message with its author, its text, its attachments and the message it answers. */
    sealed class Message : ConversationItem() {
        abstract val id: String
        abstract val conversationId: String
        abstract val text: String
        abstract val messageType: String?
        abstract val creatorId: String?
        abstract val creatorName: String
        abstract val isCreatorPowerUser: Boolean
        abstract val createdAt: Date?
        abstract val editedAt: Date?
        abstract val isDeleted: Boolean
        abstract val attachments: List<ConversationAttachment>
        abstract val reply: Reply?
        abstract val isExpandedText: Boolean
        abstract val isTranslated: Boolean
        abstract var translation: String?

        val isEdited: Boolean get() = editedAt != null

        /** A message the signed-in user wrote (never translated). */
        data class ConversationUserMessage(
            override val id: String,
            override val conversationId: String,
            override val text: String,
            override val messageType: String?,
            override val creatorId: String?,
            override val creatorName: String,
            override val isCreatorPowerUser: Boolean,
            override val createdAt: Date?,
            override val editedAt: Date?,
            override val isDeleted: Boolean,
            override val attachments: List<ConversationAttachment>,
            override val reply: Reply?,
            val expandedText: Boolean = false,
        ) : Message() {
            override val isExpandedText: Boolean get() = expandedText
            override val isTranslated: Boolean get() = false
            override var translation: String? = null
        }

        /** A message of someone else; it can be shown translated. */
        data class ConversationInterlocutorMessage(
            override val id: String,
            override val conversationId: String,
            override val text: String,
            override val messageType: String?,
            override val creatorId: String?,
            override val creatorName: String,
            override val isCreatorPowerUser: Boolean,
            override val createdAt: Date?,
            override val editedAt: Date?,
            override val isDeleted: Boolean,
            override val attachments: List<ConversationAttachment>,
            override val reply: Reply?,
            val expandedText: Boolean = false,
            override val isTranslated: Boolean = false,
            override var translation: String? = null,
        ) : Message() {
            override val isExpandedText: Boolean get() = expandedText
        }
    }

    /** The message a message answers: its id, a preview of its text and its author. */
    data class Reply(
        val id: String,
        val preview: String?,
        val creatorName: String,
        val updatedAt: Date?,
        val isDeleted: Boolean,
    )
}
