package com.renvirix.data.entities

/**
 * A request body that only names the organization a conversation belongs to.
 */
data class ConversationOrgIdBody(val organizationId: String)
