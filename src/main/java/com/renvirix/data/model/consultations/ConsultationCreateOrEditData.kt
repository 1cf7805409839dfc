package com.renvirix.data.model.consultations

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * What the create-or-edit screen of a consultation day passes on: the day's id (empty for a new
 * one), its title and time span, and, for a weekly day, the week days.
 */
@Parcelize
data class ConsultationCreateOrEditData(
    val consultationId: String = "",
    val title: String = "",
    val start: Date? = null,
    val end: Date? = null,
    val isRecurrent: Boolean = false,
    val recurrentWeekDays: List<String>? = null,
) : Parcelable
