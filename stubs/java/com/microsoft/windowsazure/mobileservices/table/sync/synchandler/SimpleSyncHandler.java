/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/** Sends each operation as it is; a failure stops the push. */
public class SimpleSyncHandler implements MobileServiceSyncHandler {

    @Override
    public JsonObject executeTableOperation(String tableName, String operation, String itemId,
                                            Callable<JsonObject> send) throws Exception {
        return send.call();
    }
}
