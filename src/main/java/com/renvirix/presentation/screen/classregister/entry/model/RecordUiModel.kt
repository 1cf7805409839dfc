package com.renvirix.presentation.screen.classregister.entry.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * The class register entry the entry screen edits: an empty [recordId] makes a new one. [date] is
 * a day of the entry's week, [notes] and [homework] are HTML, [createdByName] names the entry's
 * author (shown as the author of its files).
 */
@Parcelize
data class RecordUiModel(
    val recordId: String = "",
    val createdByName: String = "",
    val subjectId: String? = null,
    val date: Date? = null,
    val notes: String? = null,
    val homework: String? = null,
    val attachmentsCount: Int = 0,
) : Parcelable
