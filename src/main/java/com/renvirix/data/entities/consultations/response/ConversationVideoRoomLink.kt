/*
 * Holds one video room link string; an omitted link becomes empty.
 */
package com.renvirix.data.entities.consultations.response

data class ConversationVideoRoomLink(val roomLink: String = "")
