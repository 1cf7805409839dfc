package com.renvirix.data.entities.classregister.response

import com.google.gson.annotations.SerializedName

/**
 * A subject a class register entry can be about.
 */
data class ClassRegisterSubject(
    var id: String = "",
    @SerializedName("name")
    var subjectName: String? = null,
    var isDisabled: Boolean = false,
)
