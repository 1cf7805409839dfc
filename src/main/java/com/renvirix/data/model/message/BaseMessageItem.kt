package com.renvirix.data.model.message

/**
 * Rows of the message lists. isParent tells the list is shown in the parent role.
 */
sealed class BaseMessageItem {
    data class MessageItem(
        val messageInfo: MessageInfoItem,
        val isParent: Boolean,
    ) : BaseMessageItem()
}
