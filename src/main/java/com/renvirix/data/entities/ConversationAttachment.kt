/*
 * Holds one record's sixteen non-nullable fields, so every value must be supplied when it is
 * built.
 */
package com.renvirix.data.entities

import java.util.Date

/**
 * equals and hashCode use every property, and all are var, so changing one breaks hash set and map
 * lookups.
 */
data class ConversationAttachment(
    var conversationId: String,
    var createdAt: Date,
    var createdBy: String,
    var creatorFirstName: String,
    var creatorLastName: String,
    var deleted: Boolean,
    var hasPreview: Boolean,
    var id: String,
    var isActive: Boolean,
    var messageId: String,
    var name: String,
    var oldPathType: String,
    var size: Long,
    var updatedAt: Date,
    var updatedBy: String,
    var version: String
)
