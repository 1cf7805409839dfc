package com.renvirix.data.entities.classregister.response

/**
 * Whether a school uses the class register.
 */
data class ClassRegisterFeatureStatusResponse(
    var isEnabled: Boolean = false,
)
