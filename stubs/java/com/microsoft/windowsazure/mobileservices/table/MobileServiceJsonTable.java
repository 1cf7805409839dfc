/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

/** A server table whose rows stay JSON objects. */
public class MobileServiceJsonTable extends MobileServiceTable<JsonObject> {

    public MobileServiceJsonTable(String name, MobileServiceClient client) {
        super(name, client, JsonObject.class);
    }
}
