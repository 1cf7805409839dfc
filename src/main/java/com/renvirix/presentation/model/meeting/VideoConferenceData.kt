package com.renvirix.presentation.model.meeting

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the video call screen is started with: the message or conversation it belongs to, the
 * pupil (for a parent) and its school.
 */
@Parcelize
data class VideoConferenceData(
    val id: String,
    val type: VideoConferenceType,
    val pupilId: String = "",
    val schoolId: String? = null,
    val title: String? = null,
) : Parcelable
