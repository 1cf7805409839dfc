package com.renvirix.presentation.model.messages

/**
 * Counted plan units: emergency text messages and video call minutes. The value is the server's
 * unit type.
 */
enum class FeatureUnitsType(val value: String) {
    SMS("Sms"),
    VIDEO_CALL("VideoCall");

    companion object {
        @JvmStatic
        fun get(value: String?): FeatureUnitsType? =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
