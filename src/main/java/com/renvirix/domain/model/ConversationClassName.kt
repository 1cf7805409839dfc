package com.renvirix.domain.model

import com.renvirix.data.entities.OrganizationClassesNames

/**
 * A class of the school that conversations can be restricted to.
 */
data class ConversationClassName(
    val id: String,
    val name: String,
    val schoolId: String?,
    val pictureId: String?,
)

fun OrganizationClassesNames.toConversationClassName(): ConversationClassName = ConversationClassName(
    id = id,
    name = name.orEmpty(),
    schoolId = schoolId,
    pictureId = pictureId,
)
