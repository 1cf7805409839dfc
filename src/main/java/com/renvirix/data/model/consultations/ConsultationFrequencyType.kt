package com.renvirix.data.model.consultations

/**
 * Whether a consultation day happens once or every week. The value is the server's frequency.
 */
enum class ConsultationFrequencyType(val value: String) {
    ONCE("Once"),
    WEEKLY("Weekly");

    companion object {
        @JvmStatic
        fun get(value: String?): ConsultationFrequencyType =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: ONCE
    }
}
