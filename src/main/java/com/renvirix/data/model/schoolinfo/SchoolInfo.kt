package com.renvirix.data.model.schoolinfo

import java.util.Date

/**
 * A school news or information entry as the school info screen shows it.
 */
data class SchoolInfo(
    val id: String,
    val schoolId: String?,
    val itemType: String?,
    val title: String?,
    val content: String?,
    val actionText: String?,
    val order: Int,
    val lastEditedDate: Date?,
    val attachments: List<String>,
    val attachmentsCount: Int,
)
