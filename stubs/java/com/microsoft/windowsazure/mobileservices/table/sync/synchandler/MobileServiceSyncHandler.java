/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/** Sees every queued operation that a push sends. */
public interface MobileServiceSyncHandler {

    /**
     * Sends one queued operation ("insert", "update" or "delete" of the row with that id) by
     * calling send, and returns the row the server answered with (null for a delete). A handler
     * may retry, or throw to stop the push; the operation then stays queued.
     */
    JsonObject executeTableOperation(String tableName, String operation, String itemId,
                                     Callable<JsonObject> send) throws Exception;
}
