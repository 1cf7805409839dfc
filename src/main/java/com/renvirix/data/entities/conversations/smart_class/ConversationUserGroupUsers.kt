/*
 * Mutable record joining one user's conversation membership to a user group, carrying name, role,
 * read and mute state, audit fields, and deleted and active flags.
 */
package com.renvirix.data.entities.conversations.smart_class

/**
 * No field has a default or allows null, so every value must be supplied.
 */
data class ConversationUserGroupUsers(
    var id: String,
    var organizationId: String,
    var conversationId: String,
    var userGroupId: String,
    var conversationUserId: String,
    var role: String,
    var isOrganizationPowerUser: Boolean,
    var userId: String,
    var firstName: String,
    var lastName: String,
    var lastReadMessageId: String,
    var hasUnreadMessages: Boolean,
    var muteConversation: Boolean,
    var createdAt: String,
    var createdBy: String,
    var updatedAt: String,
    var updatedBy: String,
    var deleted: Boolean,
    var isActive: Boolean
)
