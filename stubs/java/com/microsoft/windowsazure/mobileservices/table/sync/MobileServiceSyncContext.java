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
import com.google.gson.JsonPrimitive;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.internal.Iso8601;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The offline side of a client: its local store, the queue of local writes waiting to be pushed,
 * and what incremental pulls have seen. Both the queue and the pull positions live in system
 * tables of the store ("__operations", "__incremental"), so they survive a restart.
 *
 * Local writes through a sync table change the store at once and queue an operation; push()
 * sends the queued operations in order (insert POST, update PATCH, delete DELETE), stores the
 * rows the server answers with, and removes each operation once sent. A pull of a table with
 * queued operations pushes first, so the pulled rows do not overwrite unsent changes.
 */
public class MobileServiceSyncContext {

    private static final String OPERATIONS = "__operations";
    private static final String INCREMENTAL = "__incremental";
    private static final int PAGE_SIZE = 50;

    private final MobileServiceClient client;
    private final Object queueLock = new Object();
    private final Object pushLock = new Object();
    private volatile MobileServiceLocalStore store;
    private volatile MobileServiceSyncHandler handler;
    private volatile boolean initialized;
    /** The id of the operation a push is sending; writes meanwhile queue a new operation. */
    private String inFlightOperationId;

    public MobileServiceSyncContext(MobileServiceClient client) {
        this.client = client;
    }

    /**
     * Takes the store whose tables are defined, adds the system tables, and opens it. The future
     * is already complete when this returns.
     */
    public ListenableFuture<Void> initialize(MobileServiceLocalStore localStore, MobileServiceSyncHandler syncHandler) {
        try {
            Map<String, ColumnDataType> operations = new LinkedHashMap<>();
            operations.put("id", ColumnDataType.String);
            operations.put("tableName", ColumnDataType.String);
            operations.put("itemId", ColumnDataType.String);
            operations.put("operation", ColumnDataType.String);
            operations.put("sequence", ColumnDataType.Integer);
            operations.put("item", ColumnDataType.Other);
            localStore.defineTable(OPERATIONS, operations);

            Map<String, ColumnDataType> incremental = new LinkedHashMap<>();
            incremental.put("id", ColumnDataType.String);
            incremental.put("maxUpdatedAt", ColumnDataType.String);
            localStore.defineTable(INCREMENTAL, incremental);

            localStore.initialize();
            synchronized (queueLock) {
                this.store = localStore;
                this.handler = syncHandler == null ? new SimpleSyncHandler() : syncHandler;
                this.initialized = true;
            }
            return Futures.immediateFuture(null);
        } catch (Exception e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MobileServiceLocalStore getStore() {
        return store;
    }

    /** Sends every queued operation, oldest first; stops at the first failure. */
    public ListenableFuture<Void> push() {
        return client.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                pushPending();
                return null;
            }
        });
    }

    // ----- used by the sync tables -----

    MobileServiceLocalStore requireStore() throws MobileServiceLocalStoreException {
        MobileServiceLocalStore current = store;
        if (!initialized || current == null) {
            throw new MobileServiceLocalStoreException("The sync context is not initialized");
        }
        return current;
    }

    MobileServiceClient getClient() {
        return client;
    }

    /** Inserts a row locally and queues it; a row without id gets a new one. Returns the row. */
    JsonObject insertLocal(String tableName, JsonObject item) throws MobileServiceLocalStoreException {
        MobileServiceLocalStore s = requireStore();
        JsonObject row = item.deepCopy();
        JsonElement id = row.get("id");
        if (id == null || id.isJsonNull() || id.getAsString().isEmpty()) {
            row.addProperty("id", UUID.randomUUID().toString());
        }
        String itemId = row.get("id").getAsString();
        synchronized (queueLock) {
            if (s.lookup(tableName, itemId) != null) {
                throw new MobileServiceLocalStoreException("A row with id " + itemId + " is already in " + tableName);
            }
            s.upsert(tableName, row);
            queue(s, tableName, itemId, "insert", row);
        }
        return row;
    }

    /** Replaces a stored row with the given one and queues the update. */
    JsonObject updateLocal(String tableName, JsonObject item) throws MobileServiceLocalStoreException {
        MobileServiceLocalStore s = requireStore();
        JsonElement id = item.get("id");
        if (id == null || id.isJsonNull()) {
            throw new MobileServiceLocalStoreException("An update of " + tableName + " needs the row's id");
        }
        synchronized (queueLock) {
            s.upsert(tableName, item);
            queue(s, tableName, id.getAsString(), "update", item);
        }
        return item;
    }

    /** Deletes a stored row and queues the delete. */
    void deleteLocal(String tableName, String itemId) throws MobileServiceLocalStoreException {
        MobileServiceLocalStore s = requireStore();
        synchronized (queueLock) {
            JsonObject row = s.lookup(tableName, itemId);
            s.delete(tableName, itemId);
            JsonObject item = row != null ? row : new JsonObject();
            item.addProperty("id", itemId);
            queue(s, tableName, itemId, "delete", item);
        }
    }

    /**
     * Pulls the server rows the query matches into the local table: GET tables/{name} page by
     * page ($top/$skip) until a short page, always with __includeDeleted=true; rows marked
     * deleted are removed, the others stored. With a queryId the pull is incremental: it asks
     * only for rows with updatedAt at or after the newest updatedAt the last pull of that id saw,
     * in updatedAt order.
     */
    void pull(String tableName, Query query, String queryId) throws Exception {
        MobileServiceLocalStore s = requireStore();
        if (hasPendingOperations(s, tableName)) {
            pushPending();
        }
        ExecutableQuery<?> q = query == null ? new ExecutableQuery<Object>() : (ExecutableQuery<?>) query;
        String filter = q.getFilterOData();
        String orderBy = q.getOrderByOData();
        String incrementalKey = queryId == null ? null : tableName + "|" + queryId;
        String previousMax = null;
        if (incrementalKey != null) {
            JsonObject state = s.lookup(INCREMENTAL, incrementalKey);
            if (state != null && state.get("maxUpdatedAt") != null && !state.get("maxUpdatedAt").isJsonNull()) {
                previousMax = state.get("maxUpdatedAt").getAsString();
            }
            orderBy = "updatedAt asc";
            if (previousMax != null) {
                String since = "(updatedAt ge datetime'" + previousMax + "')";
                filter = filter == null ? since : "(" + filter + " and " + since + ")";
            }
        }

        Integer limit = q.getTop();
        int firstSkip = q.getSkip() == null ? 0 : q.getSkip();
        int fetched = 0;
        String newestSeen = previousMax;
        while (true) {
            int pageSize = limit == null ? PAGE_SIZE : Math.min(PAGE_SIZE, limit - fetched);
            if (pageSize <= 0) {
                break;
            }
            List<String[]> parameters = new ArrayList<>();
            if (filter != null) {
                parameters.add(new String[]{"$filter", filter});
            }
            if (orderBy != null) {
                parameters.add(new String[]{"$orderby", orderBy});
            }
            parameters.add(new String[]{"$top", Integer.toString(pageSize)});
            if (firstSkip + fetched > 0) {
                parameters.add(new String[]{"$skip", Integer.toString(firstSkip + fetched)});
            }
            List<String> select = q.getSelectedFields();
            if (select != null && !select.isEmpty()) {
                parameters.add(new String[]{"$select", String.join(",", select)});
            }
            for (Map.Entry<String, String> parameter : q.getParameters().entrySet()) {
                parameters.add(new String[]{parameter.getKey(), parameter.getValue()});
            }
            parameters.add(new String[]{"__includeDeleted", "true"});

            JsonArray rows = rowsOf(client.request("GET", "tables/" + tableName, parameters, null));
            synchronized (queueLock) {
                for (JsonElement element : rows) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject row = element.getAsJsonObject();
                    JsonElement id = row.get("id");
                    if (id == null || id.isJsonNull()) {
                        continue;
                    }
                    if (isMarkedDeleted(row)) {
                        s.delete(tableName, id.getAsString());
                    } else {
                        s.upsert(tableName, row);
                    }
                    String updatedAt = textOf(field(row, "updatedAt"));
                    if (updatedAt != null) {
                        String normalized = Iso8601.normalize(updatedAt);
                        if (newestSeen == null || normalized.compareTo(newestSeen) > 0) {
                            newestSeen = normalized;
                        }
                    }
                }
            }
            fetched += rows.size();
            if (rows.size() < pageSize) {
                break;
            }
        }

        if (incrementalKey != null && newestSeen != null && !newestSeen.equals(previousMax)) {
            JsonObject state = new JsonObject();
            state.addProperty("id", incrementalKey);
            state.addProperty("maxUpdatedAt", newestSeen);
            s.upsert(INCREMENTAL, state);
        }
    }

    // ----- the queue -----

    /** Merges a new local write with an operation of the same row that is still waiting. */
    private void queue(MobileServiceLocalStore s, String tableName, String itemId, String operation, JsonObject item)
            throws MobileServiceLocalStoreException {
        JsonObject waiting = waitingOperation(s, tableName, itemId);
        if (waiting == null) {
            JsonObject op = new JsonObject();
            op.addProperty("id", UUID.randomUUID().toString());
            op.addProperty("tableName", tableName);
            op.addProperty("itemId", itemId);
            op.addProperty("operation", operation);
            op.addProperty("sequence", nextSequence(s));
            op.add("item", item);
            s.upsert(OPERATIONS, op);
            return;
        }
        String previous = waiting.get("operation").getAsString();
        String opId = waiting.get("id").getAsString();
        switch (operation) {
            case "insert":
                // Inserting a row whose delete is still queued: the server keeps the row, updated.
                if (previous.equals("delete")) {
                    waiting.addProperty("operation", "update");
                }
                break;
            case "update":
                if (previous.equals("delete")) {
                    throw new MobileServiceLocalStoreException("Row " + itemId + " of " + tableName + " was deleted");
                }
                // A queued insert or update sends the row as it is at push time.
                return;
            default:
                if (previous.equals("insert")) {
                    // The server never saw the row: nothing to send.
                    s.delete(OPERATIONS, opId);
                    return;
                }
                waiting.addProperty("operation", "delete");
                break;
        }
        waiting.add("item", item);
        s.upsert(OPERATIONS, waiting);
    }

    private JsonObject waitingOperation(MobileServiceLocalStore s, String tableName, String itemId)
            throws MobileServiceLocalStoreException {
        ExecutableQuery<Object> query = new ExecutableQuery<>().tableName(OPERATIONS);
        query.field("tableName").eq(tableName).and().field("itemId").eq(itemId);
        for (JsonElement element : s.read(query)) {
            JsonObject op = element.getAsJsonObject();
            if (!op.get("id").getAsString().equals(inFlightOperationId)) {
                return op;
            }
        }
        return null;
    }

    private long nextSequence(MobileServiceLocalStore s) throws MobileServiceLocalStoreException {
        ExecutableQuery<Object> query = new ExecutableQuery<>().tableName(OPERATIONS)
                .orderBy("sequence", QueryOrder.Descending).top(1);
        JsonArray last = s.read(query);
        if (last.size() == 0 || last.get(0).getAsJsonObject().get("sequence").isJsonNull()) {
            return 1;
        }
        return last.get(0).getAsJsonObject().get("sequence").getAsLong() + 1;
    }

    private boolean hasPendingOperations(MobileServiceLocalStore s, String tableName)
            throws MobileServiceLocalStoreException {
        ExecutableQuery<Object> query = new ExecutableQuery<>().tableName(OPERATIONS).top(1);
        query.field("tableName").eq(tableName);
        synchronized (queueLock) {
            return s.read(query).size() > 0;
        }
    }

    private void pushPending() throws Exception {
        MobileServiceLocalStore s = requireStore();
        synchronized (pushLock) {
            while (true) {
                JsonObject op;
                synchronized (queueLock) {
                    JsonArray first = s.read(new ExecutableQuery<>().tableName(OPERATIONS)
                            .orderBy("sequence", QueryOrder.Ascending).top(1));
                    if (first.size() == 0) {
                        return;
                    }
                    op = first.get(0).getAsJsonObject();
                    inFlightOperationId = op.get("id").getAsString();
                }
                try {
                    send(s, op);
                } finally {
                    synchronized (queueLock) {
                        inFlightOperationId = null;
                    }
                }
                synchronized (queueLock) {
                    s.delete(OPERATIONS, op.get("id").getAsString());
                }
            }
        }
    }

    private void send(final MobileServiceLocalStore s, JsonObject op) throws Exception {
        final String tableName = op.get("tableName").getAsString();
        final String itemId = op.get("itemId").getAsString();
        final String operation = op.get("operation").getAsString();
        final String itemPath = "tables/" + tableName + "/" + encodeSegment(itemId);
        final JsonObject row;
        synchronized (queueLock) {
            row = operation.equals("delete") ? null : s.lookup(tableName, itemId);
        }
        if (!operation.equals("delete") && row == null) {
            // The row is gone locally; its queued delete (if the server has it) follows.
            return;
        }
        JsonObject answer = handler.executeTableOperation(tableName, operation, itemId, new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                JsonElement result;
                switch (operation) {
                    case "insert":
                        result = client.request("POST", "tables/" + tableName, null, serverBody(row));
                        break;
                    case "update":
                        result = client.request("PATCH", itemPath, null, serverBody(row));
                        break;
                    default:
                        try {
                            client.request("DELETE", itemPath, null, null);
                        } catch (MobileServiceException e) {
                            // Already gone on the server: the delete has happened.
                            if (e.getResponse() == null || e.getResponse().getStatus().getStatusCode() != 404) {
                                throw e;
                            }
                        }
                        result = null;
                        break;
                }
                return result != null && result.isJsonObject() ? result.getAsJsonObject() : null;
            }
        });
        if (answer != null && answer.has("id") && !answer.get("id").isJsonNull()) {
            synchronized (queueLock) {
                // A write made while this one was on its way stays as it is.
                if (waitingOperation(s, tableName, itemId) == null && s.lookup(tableName, itemId) != null) {
                    s.upsert(tableName, answer);
                }
            }
        }
    }

    /**
     * The row as sent to the server: the server owns createdAt, updatedAt and version, and a
     * missing deleted flag is left out; other empty columns are sent as null.
     */
    private static JsonObject serverBody(JsonObject row) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            String name = entry.getKey();
            if (name.equalsIgnoreCase("createdAt") || name.equalsIgnoreCase("updatedAt") || name.equalsIgnoreCase("version")) {
                continue;
            }
            if (name.equalsIgnoreCase("deleted") && entry.getValue().isJsonNull()) {
                continue;
            }
            body.add(name, entry.getValue());
        }
        return body;
    }

    private static JsonArray rowsOf(JsonElement answer) {
        if (answer != null && answer.isJsonArray()) {
            return answer.getAsJsonArray();
        }
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("results")
                && answer.getAsJsonObject().get("results").isJsonArray()) {
            return answer.getAsJsonObject().getAsJsonArray("results");
        }
        return new JsonArray();
    }

    private static boolean isMarkedDeleted(JsonObject row) {
        JsonElement deleted = field(row, "deleted");
        if (deleted == null || !deleted.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive value = deleted.getAsJsonPrimitive();
        return value.isBoolean() ? value.getAsBoolean() : "true".equalsIgnoreCase(value.getAsString());
    }

    /** The row's value of the field, whatever the case of its name. */
    private static JsonElement field(JsonObject row, String name) {
        JsonElement exact = row.get(name);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String textOf(JsonElement value) {
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static String encodeSegment(String id) {
        try {
            return java.net.URLEncoder.encode(id, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
