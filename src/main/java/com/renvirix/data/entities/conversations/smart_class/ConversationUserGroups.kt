/*
 * Record of a named conversation group within an organization, holding its participant count,
 * audit timestamps and users, version and status flags.
 */
package com.renvirix.data.entities.conversations.smart_class

import java.util.Date

/**
 * Equality, hashCode and copy cover all thirteen properties, and all are var, so mutating an
 * instance stored in a hash set or map breaks lookups.
 */
data class ConversationUserGroups(
    var organizationId: String,
    var conversationId: String,
    var name: String,
    var pictureId : String?,
    var numberOfParticipants: Int,
    var id: String,
    var createdAt : Date?,
    var createdBy: String,
    var updatedAt : Date?,
    var updatedBy : String,
    var deleted :Boolean,
    var version: String,
    var isActive : Boolean
)
