/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.util.concurrent.Callable;

/** A server table, tables/{name}, whatever its row type. */
public abstract class MobileServiceTableBase {

    protected final String tableName;
    protected final MobileServiceClient client;

    protected MobileServiceTableBase(String tableName, MobileServiceClient client) {
        this.tableName = tableName;
        this.client = client;
    }

    public String getTableName() {
        return tableName;
    }

    public MobileServiceClient getClient() {
        return client;
    }

    /**
     * DELETE tables/{name}/{id}. Takes the id itself or a row (whose "id" is used); the server
     * marks the row deleted.
     */
    public ListenableFuture<Void> delete(final Object elementOrId) {
        return client.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                client.request("DELETE", itemPath(idOf(elementOrId)), null, null);
                return null;
            }
        });
    }

    protected String itemPath(String id) {
        return "tables/" + tableName + "/" + encodeSegment(id);
    }

    /** The id of a row, or the value itself when it is an id (text or number). */
    protected String idOf(Object elementOrId) {
        if (elementOrId == null) {
            throw new IllegalArgumentException("A row or id is needed");
        }
        if (elementOrId instanceof String || elementOrId instanceof Number) {
            return elementOrId.toString();
        }
        JsonElement json = elementOrId instanceof JsonElement
                ? (JsonElement) elementOrId : client.getGson().toJsonTree(elementOrId);
        if (json.isJsonObject()) {
            JsonElement id = ((JsonObject) json).get("id");
            if (id != null && !id.isJsonNull()) {
                return id.getAsString();
            }
        }
        throw new IllegalArgumentException("The row has no id");
    }

    private static String encodeSegment(String id) {
        try {
            return java.net.URLEncoder.encode(id, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
