/*
 * Unregisters a device from an Azure Notification Hub on a background worker thread. A caller
 * starts the service with an Intent whose EXTRA_FCM_TOKEN extra holds the FCM token.
 * onHandleIntent builds a hub client from a fixed hub name and connection string, then calls
 * unregisterAll with that token.
 */
package com.renvirix.data.remote;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renvirix.settings.SettingsFacade;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class UnRegistrationPushesService extends IntentService {

    private static final String TAG = UnRegistrationPushesService.class.getSimpleName();

    public static final String EXTRA_FCM_TOKEN = "EXTRA_FCM_TOKEN";

    protected SettingsFacade settingsFacade;

    public UnRegistrationPushesService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationHub hub = new com.microsoft.windowsazure.messaging.NotificationHub("<NOTIFICATION_HUB_NAME>",
                "Endpoint=sb://hub-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>",
                this);
        String fcmToken = intent.getStringExtra(EXTRA_FCM_TOKEN);
        try {
            hub.unregisterAll(fcmToken);
        } catch (Exception e) {
            // Errors are only logged, with no retry.
            Log.e(TAG, "Failed to unregister hub " + e.getMessage());
        }
    }

}
