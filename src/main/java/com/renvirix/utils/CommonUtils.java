package com.renvirix.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.renvirix.data.facades.RemoteFacadeException;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Small helpers shared by the facades, the header interceptor and the screens: device and locale
 * data sent to the server, and reading the HTTP status out of a failed server call.
 */
public final class CommonUtils {

    private static final String PLATFORM = "Android";

    private CommonUtils() {
    }

    /** The locale the app runs in; its language is sent to the server as the user's language. */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    /** "Manufacturer Model", or just the model when it already starts with the manufacturer. */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** True when the server refused the call as unauthorized (HTTP 401) anywhere in the cause chain. */
    public static boolean isNonAuthorizedException(Throwable exception) {
        Integer code = getStatusCode(exception);
        return code != null && code == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    /**
     * The HTTP status of a failed server call: the first facade exception or mobile-service
     * exception found by following the causes. 0 when the service exception came without a
     * response (no connection); null when the throwable is not a server failure.
     */
    public static Integer getStatusCode(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth++ < 10) {
            if (current instanceof RemoteFacadeException) {
                return ((RemoteFacadeException) current).getCode();
            }
            if (current instanceof MobileServiceException) {
                ServiceFilterResponse response = ((MobileServiceException) current).getResponse();
                if (response == null || response.getStatus() == null) {
                    return 0;
                }
                return response.getStatus().getStatusCode();
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return null;
    }

    /** The server's message of the failure found by {@link #getStatusCode(Throwable)}. */
    public static String getServerMessage(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth++ < 10) {
            if (current instanceof RemoteFacadeException || current instanceof MobileServiceException) {
                return current.getMessage();
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return throwable == null ? null : throwable.getMessage();
    }

    /** True when the system does not put the app to sleep (battery optimisation is off for it). */
    public static boolean isBatteryOptimizationDisabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * True when notifications are allowed for the app and, from Android O on, the given channel is
     * not muted. A channel that does not exist yet counts as enabled (it is created on first use).
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return true;
            }
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }
}
