/*
 * Stand-in for the Azure Notification Hubs Android client (no registry serves it), written from
 * the project's callers. It keeps the hub's registrations on the device only; no push service is
 * reached.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A notification hub addressed by name and connection string. Registrations are kept per hub in
 * the app's preferences, as a set of "pnsHandle|tag" entries.
 */
public class NotificationHub {

    private final String hubName;
    private final Context context;

    public NotificationHub(String hubName, String connectionString, Context context) {
        if (hubName == null || hubName.isEmpty()) {
            throw new IllegalArgumentException("A hub needs a name");
        }
        if (connectionString == null || !connectionString.contains("Endpoint=")) {
            throw new IllegalArgumentException("Not a hub connection string");
        }
        if (context == null) {
            throw new IllegalArgumentException("A hub needs a context");
        }
        this.hubName = hubName;
        this.context = context;
    }

    /** Removes every registration of the device handle (push token) from this hub. */
    public void unregisterAll(String pnsHandle) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) {
            throw new IllegalArgumentException("pnsHandle is empty");
        }
        SharedPreferences preferences = context.getSharedPreferences("NotificationHub_" + hubName, Context.MODE_PRIVATE);
        Set<String> kept = new HashSet<>();
        for (String registration : preferences.getStringSet("registrations", new HashSet<String>())) {
            if (!registration.startsWith(pnsHandle + "|")) {
                kept.add(registration);
            }
        }
        preferences.edit().putStringSet("registrations", kept).apply();
    }
}
