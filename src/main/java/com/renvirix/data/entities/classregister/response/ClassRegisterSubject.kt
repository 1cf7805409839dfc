package com.renvirix.data.entities.classregister.response

/**
 * A subject a class register entry can be about.
 */
data class ClassRegisterSubject(
    var id: String = "",
    var name: String? = null,
    var isDisabled: Boolean = false,
)
