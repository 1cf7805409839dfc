package com.renvirix

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.renvirix.data.facades.RemoteFacade_
import com.renvirix.data.model.push.DeviceInfo
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.utils.CommonUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Registers this device's push token (stored in the settings when the push service hands one
 * over) for the signed-in user. Without a stored token there is nothing to register.
 */
open class RegistrationPushesService : IntentService(TAG), KoinComponent {

    private val settingsRepository: SettingsRepository by inject()

    override fun onHandleIntent(intent: Intent?) {
        val token = runBlocking { settingsRepository.getFCMToken().first() }
        if (token.isBlank()) return
        try {
            RemoteFacade_.getInstance_(this).customApiFacade.pushService
                .subscribeForPushes(DeviceInfo(token, CommonUtils.getPlatform(), "KidsFox")).execute()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register for pushes " + e.message)
        }
    }

    private companion object {
        const val TAG = "RegistrationPushesService"
    }
}
