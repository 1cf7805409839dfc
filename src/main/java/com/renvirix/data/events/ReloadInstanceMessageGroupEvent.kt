package com.renvirix.data.events

/**
 * Tells the answer chats list that the answer group with this id has been read.
 */
class ReloadInstanceMessageGroupEvent(val groupId: String?)
