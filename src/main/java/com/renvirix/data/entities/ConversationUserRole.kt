package com.renvirix.data.entities

/**
 * A participant's role in a conversation; userRole is the server's spelling.
 */
enum class ConversationUserRole(val userRole: String) {
    ADMIN("Admin"),
    MEMBER("Member"),
    READ_ONLY("ReadOnly"),
}
