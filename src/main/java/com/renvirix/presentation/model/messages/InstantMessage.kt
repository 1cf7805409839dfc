package com.renvirix.presentation.model.messages

import com.renvirix.data.entities.InstantMessages
import java.util.Date

/**
 * An answer in a message's answer chat, with its translation state (shown translated or not,
 * and the translation once fetched).
 */
class InstantMessage(
    val instantMessage: InstantMessages,
    var isTranslated: Boolean = false,
    var translation: String? = null,
) {
    val id: String get() = instantMessage.id
    val content: String? get() = instantMessage.content
    val creatorFullName: String? get() = instantMessage.creatorFullName
    val createdAt: Date? get() = instantMessage.createdAt
    val isIncoming: Boolean get() = instantMessage.isIncoming

    override fun equals(other: Any?): Boolean =
        other is InstantMessage && other.id == id && other.isTranslated == isTranslated &&
            other.translation == translation && other.content == content

    override fun hashCode(): Int = listOf(id, isTranslated, translation, content).hashCode()
}

fun InstantMessages.toInstantMessage(): InstantMessage = InstantMessage(this)
