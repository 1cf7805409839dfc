package com.renvirix.data.model.conversations

import com.renvirix.common.Constants
import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationUserRole
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A conversation's details as the chat and info screens show them, with the signed-in user's
 * role in it (null when the server sends none or an unknown one).
 */
data class ConversationInfo(
    val id: String,
    val organizationId: String?,
    val topic: String?,
    val notes: String?,
    val creatorFirstName: String?,
    val creatorLastName: String?,
    val createdAt: Date?,
    val isClosed: Boolean,
    val lastReadMessageId: String?,
    val hasUnreadMessages: Boolean,
    val hasUserGroups: Boolean,
    val numberOfUserGroups: Int,
    val conversationUserRole: ConversationUserRole?,
    val numberOfParticipants: Int,
    val numberOfAttachments: Int,
    val isReadOnlyForMembers: Boolean,
    val muteConversation: Boolean,
    val isPinned: Boolean,
)

fun Conversation.toConversationInfoItem(): ConversationInfo = ConversationInfo(
    id = id,
    organizationId = organizationId,
    topic = topic,
    notes = notes,
    creatorFirstName = creatorFirstName,
    creatorLastName = creatorLastName,
    createdAt = parseServerDate(createdAt),
    isClosed = isClosed,
    lastReadMessageId = lastReadMessageId,
    hasUnreadMessages = isHasUnreadMessages,
    hasUserGroups = isHasUserGroups,
    numberOfUserGroups = numberOfUserGroups,
    conversationUserRole = conversationUserRole.toConversationUserRole(),
    numberOfParticipants = numberOfParticipants,
    numberOfAttachments = numberOfAttachments,
    isReadOnlyForMembers = isReadOnlyForMembers,
    muteConversation = isMuteConversation,
    isPinned = isPinned,
)

/**
 * Matches the server's role to a constant by its user role value, or else by name ignoring case
 * and underscores ("ReadOnly" and "READ_ONLY" both give READ_ONLY).
 */
internal fun String?.toConversationUserRole(): ConversationUserRole? {
    val role = this ?: return null
    val key = role.replace("_", "").lowercase(Locale.ROOT)
    return ConversationUserRole.values().firstOrNull { it.userRole.equals(role, ignoreCase = true) }
        ?: ConversationUserRole.values().firstOrNull { it.name.replace("_", "").lowercase(Locale.ROOT) == key }
}

/**
 * The server writes dates as ISO-8601 UTC text, with or without milliseconds.
 */
internal fun parseServerDate(value: String?): Date? {
    if (value.isNullOrBlank()) return null
    val patterns = listOf(Constants.DateTime.FULL_TIME_PATTERN, "yyyy-MM-dd'T'HH:mm:ss'Z'")
    for (pattern in patterns) {
        val format = SimpleDateFormat(pattern, Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        try {
            return format.parse(value)
        } catch (e: ParseException) {
            // try the next pattern
        }
    }
    return null
}
