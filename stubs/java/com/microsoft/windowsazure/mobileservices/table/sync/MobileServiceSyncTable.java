/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A table of the local store (named like the server table it is pulled from) whose rows map to
 * E. read and lookUp run on the local SQLite table and insert/update/delete write it and queue
 * the change for push(); their futures are complete when the call returns. pull fetches from the
 * server in the background.
 */
public class MobileServiceSyncTable<E> {

    private final String name;
    private final MobileServiceClient client;
    private final Class<E> clazz;

    public MobileServiceSyncTable(String name, MobileServiceClient client, Class<E> clazz) {
        this.name = name;
        this.client = client;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    /** A full pull: every server row the query matches (null: every row). */
    public ListenableFuture<Void> pull(Query query) {
        return pull(query, null);
    }

    /**
     * With a queryId the pull is incremental: only rows changed since the last pull with the same
     * id come, which means the query should not change between pulls of one id.
     */
    public ListenableFuture<Void> pull(final Query query, final String queryId) {
        return client.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                context().pull(name, query, queryId);
                return null;
            }
        });
    }

    /**
     * The local rows the query matches (null: every row), whichever table the query was built
     * on: the filter, order, top/skip and select run on this table.
     */
    public ListenableFuture<MobileServiceList<E>> read(Query query) {
        try {
            ExecutableQuery<?> q = query == null
                    ? new ExecutableQuery<Object>().tableName(name)
                    : ((ExecutableQuery<?>) query).copyOnTable(name);
            JsonArray rows = context().requireStore().read(q);
            List<E> items = new ArrayList<>();
            for (JsonElement row : rows) {
                items.add(client.fromJson(row, clazz));
            }
            return Futures.immediateFuture(new MobileServiceList<>(items, items.size()));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** The local row with that id, or null. */
    public ListenableFuture<E> lookUp(String id) {
        try {
            JsonObject row = context().requireStore().lookup(name, id);
            return Futures.immediateFuture(client.fromJson(row, clazz));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Stores a new row (a new id when it has none) and queues its insert; returns the row. */
    public ListenableFuture<E> insert(E item) {
        try {
            JsonObject row = context().insertLocal(name, toJson(item));
            return Futures.immediateFuture(client.fromJson(row, clazz));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Replaces the stored row with this one and queues the update. */
    public ListenableFuture<E> update(E item) {
        try {
            JsonObject row = context().updateLocal(name, toJson(item));
            return Futures.immediateFuture(client.fromJson(row, clazz));
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /** Removes the row (given as id or as row) locally and queues its delete. */
    public ListenableFuture<Void> delete(Object elementOrId) {
        try {
            String id;
            if (elementOrId instanceof String) {
                id = (String) elementOrId;
            } else {
                JsonElement idElement = toJson(elementOrId).get("id");
                if (idElement == null || idElement.isJsonNull()) {
                    throw new IllegalArgumentException("The row has no id");
                }
                id = idElement.getAsString();
            }
            context().deleteLocal(name, id);
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    private MobileServiceSyncContext context() {
        return client.getSyncContext();
    }

    private JsonObject toJson(Object item) {
        if (item == null) {
            throw new IllegalArgumentException("A row is needed");
        }
        JsonElement json = item instanceof JsonElement ? (JsonElement) item : client.getGson().toJsonTree(item);
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("A row must be a JSON object");
        }
        return json.getAsJsonObject();
    }
}
