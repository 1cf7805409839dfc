/*
 * Holds a conversation member for the domain layer and maps the data-layer ConversationUsers
 * record into it. The mapping converts the raw role and renames the unread flag.
 */
package com.renvirix.domain.model

import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.entities.ConversationUsers
import com.renvirix.data.model.conversations.toConversationUserRole

/**
 * A member of a conversation with the role they hold in it.
 */
data class ActiveConversationParticipant(
    val id: String,
    val userId: String,
    val conversationId: String?,
    val firstName: String?,
    val lastName: String?,
    val role: ConversationUserRole?,
    val isOrganizationPowerUser: Boolean,
    val hasUnreadMessages: Boolean,
) {
    /**
     * Joins only the names that are present and not blank. For example, firstName "X" with a null
     * or blank lastName gives "X", and neither name gives an empty string.
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
}

/**
 * role goes through toConversationUserRole, isHasUnreadMessages becomes hasUnreadMessages, and the
 * other fields are copied as they are.
 */
fun ConversationUsers.toActiveConversationParticipant(): ActiveConversationParticipant =
    ActiveConversationParticipant(
        id = id,
        userId = userId,
        conversationId = conversationId,
        firstName = firstName,
        lastName = lastName,
        role = role.toConversationUserRole(),
        isOrganizationPowerUser = isOrganizationPowerUser,
        hasUnreadMessages = isHasUnreadMessages,
    )
