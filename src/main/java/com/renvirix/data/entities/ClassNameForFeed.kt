package com.renvirix.data.entities

import com.renvirix.domain.model.UiText

/**
 * The name the activity feed shows for the selected class or pupil, and whether the user reads
 * the feed as a parent.
 */
data class ClassNameForFeed(
    val className: UiText,
    val isParent: Boolean,
) {
    /** The class's name, as the feed's info zone reads it. */
    val name: UiText get() = className
}
