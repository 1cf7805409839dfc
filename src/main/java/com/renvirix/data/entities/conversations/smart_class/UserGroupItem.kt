package com.renvirix.data.entities.conversations.smart_class

/**
 * A group of users (a class of the organization) to add to a smart class chat.
 */
data class UserGroupItem(
    val id: String,
    val name: String? = null,
)
