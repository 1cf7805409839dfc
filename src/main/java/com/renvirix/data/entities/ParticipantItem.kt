package com.renvirix.data.entities

/**
 * A row of a folder's participant list: a name, or the header above the pupils.
 */
data class ParticipantItem(
    val text: String,
    val isHeader: Boolean,
) {
    companion object {
        @JvmStatic
        fun normal(text: String): ParticipantItem = ParticipantItem(text, false)

        @JvmStatic
        fun header(): ParticipantItem = ParticipantItem("", true)
    }
}
