package com.renvirix.presentation.model.smart_chat

import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroups

/**
 * A user group (e.g. a class's parents) taking part in a class chat, with its picture id and
 * how many people it has.
 */
data class ConversationUserGroupsUI(
    val id: String,
    val conversationId: String,
    val organizationId: String,
    val name: String,
    val pictureId: String?,
    val numberOfParticipants: Int,
)

fun ConversationUserGroups.toConversationUserGroupsUI(): ConversationUserGroupsUI = ConversationUserGroupsUI(
    id = id,
    conversationId = conversationId,
    organizationId = organizationId,
    name = name,
    pictureId = pictureId,
    numberOfParticipants = numberOfParticipants,
)
