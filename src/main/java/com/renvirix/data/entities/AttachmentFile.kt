package com.renvirix.data.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A file on the device that is shown, sent or saved as an attachment: its path, size in bytes and
 * display name.
 */
@Parcelize
data class AttachmentFile(
    val filePath: String,
    val size: Long,
    val name: String,
) : Parcelable, Serializable
