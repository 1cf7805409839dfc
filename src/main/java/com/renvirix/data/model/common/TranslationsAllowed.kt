package com.renvirix.data.model.common

/**
 * Whether message translation is allowed by the class's admin and by the school's admin.
 */
data class TranslationsAllowed(
    val isAllowedByClassAdmin: Boolean,
    val isAllowedBySchoolAdmin: Boolean,
) {
    @JvmName("checkAllowedByClassAdmin")
    fun isAllowedByClassAdmin(): Boolean = isAllowedByClassAdmin

    @JvmName("checkAllowedBySchoolAdmin")
    fun isAllowedBySchoolAdmin(): Boolean = isAllowedBySchoolAdmin
}
