package com.renvirix.presentation.screen.pupilschecklists.creation

import com.renvirix.settings.SettingsFacade
import org.koin.java.KoinJavaComponent

/**
 * What the checklist screens read from the user's stored settings: who the signed-in user is, so
 * a list or class can be told apart as the user's own.
 */
internal object FoxPreferences {

    /** The signed-in user's id as the settings hold it now (read on every access). */
    val clientId: ClientId
        get() = ClientId(KoinJavaComponent.get<SettingsFacade>(SettingsFacade::class.java).user?.id)

    class ClientId(val value: String?) {

        /** True when [userId] names the signed-in user (ids compared without case); false with no user. */
        fun isClientEquals(userId: String?): Boolean =
            !value.isNullOrEmpty() && value.equals(userId, ignoreCase = true)
    }
}
