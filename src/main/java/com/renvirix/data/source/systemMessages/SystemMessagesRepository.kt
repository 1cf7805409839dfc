package com.renvirix.data.source.systemMessages

import com.renvirix.data.entities.SystemMessages

/** Messages of the app itself to the user (plan changes, updates, meetings), newest first. */
interface SystemMessagesRepository {

    /** withSync pulls them (for the current class/pupil) before reading the local store. */
    suspend fun getSystemMessages(withSync: Boolean): List<SystemMessages>
}
