/*
 * Creates the app's notification channel on Android O and later when a NotificationHelper is
 * built.
 */
package com.renvirix.data.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.renvirix.R

/**
 * Sets up the app's notification channel ([NOTIFICATION_CHANNEL_ID]) when created; pushes are
 * posted to that channel.
 */
class NotificationHelper(context: Context) {

    init {
        // Channels exist only from API 26; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            // An existing channel is left as it is, so a changed channel name string applies only
            // to a newly created channel.
            if (manager != null && manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        context.getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT,
                    )
                )
            }
        }
    }
}
