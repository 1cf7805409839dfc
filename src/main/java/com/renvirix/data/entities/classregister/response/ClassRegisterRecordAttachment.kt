/*
 * Data model for one file attached to a class register record, carrying its name, size, preview
 * flag, creation details and deleted and active flags, filled from JSON by Gson.
 */
package com.renvirix.data.entities.classregister.response

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Each property is bound to the JSON key named in its SerializedName annotation, so renaming a
 * Kotlin property leaves the wire format unchanged.
 */
data class ClassRegisterRecordAttachment(
    @SerializedName("id")
    val id: String,

    @SerializedName("classRegisterRecordId")
    val classRegisterRecordId: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("size")
    val size: Long,

    @SerializedName("hasPreview")
    val hasPreview: Boolean,

    @SerializedName("createdAt")
    val createdAt: Date,

    @SerializedName("createdBy")
    val createdBy: String = "",

    @SerializedName("deleted")
    val deleted: Boolean,

    @SerializedName("isActive")
    val isActive: Boolean
)
