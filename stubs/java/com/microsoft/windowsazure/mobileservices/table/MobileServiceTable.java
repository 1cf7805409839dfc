/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table;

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
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A server table whose rows map to E. Writes go straight to the server (no local store):
 * insert is POST tables/{name}, update PATCH tables/{name}/{id}, and each returns the row as the
 * server stored it. where() starts a query on this table.
 */
public class MobileServiceTable<E> extends MobileServiceTableBase {

    private final Class<E> clazz;

    public MobileServiceTable(String name, MobileServiceClient client, Class<E> clazz) {
        super(name, client);
        this.clazz = clazz;
    }

    public ExecutableQuery<E> where() {
        return new ExecutableQuery<>(this);
    }

    /** A query on this table whose filter starts as the given query's filter, as one term. */
    public ExecutableQuery<E> where(Query query) {
        return new ExecutableQuery<>(this).appendQuery(query);
    }

    /** Every row of the table. */
    public ListenableFuture<MobileServiceList<E>> execute() {
        return execute(where());
    }

    /** GET tables/{name} with the query's $filter, $orderby, $top, $skip, $select and parameters. */
    public ListenableFuture<MobileServiceList<E>> execute(final Query query) {
        return client.submit(new Callable<MobileServiceList<E>>() {
            @Override
            public MobileServiceList<E> call() throws Exception {
                ExecutableQuery<?> q = (ExecutableQuery<?>) query;
                JsonElement answer = client.request("GET", "tables/" + tableName, queryParameters(q, q.getTop(), q.getSkip()), null);
                List<E> items = new ArrayList<>();
                int total = -1;
                JsonArray rows = null;
                if (answer != null && answer.isJsonArray()) {
                    rows = answer.getAsJsonArray();
                } else if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("results")) {
                    rows = answer.getAsJsonObject().getAsJsonArray("results");
                    JsonElement count = answer.getAsJsonObject().get("count");
                    if (count != null && count.isJsonPrimitive()) {
                        total = count.getAsInt();
                    }
                }
                if (rows != null) {
                    for (JsonElement row : rows) {
                        items.add(client.fromJson(row, clazz));
                    }
                }
                return new MobileServiceList<>(items, total < 0 ? items.size() : total);
            }
        });
    }

    /** GET tables/{name}/{id}; a missing row fails with the server's 404. */
    public ListenableFuture<E> lookUp(final Object id) {
        return client.submit(new Callable<E>() {
            @Override
            public E call() throws Exception {
                return client.fromJson(client.request("GET", itemPath(id.toString()), null, null), clazz);
            }
        });
    }

    /** POST tables/{name}; the server fills the id when the row has none. */
    public ListenableFuture<E> insert(final E item) {
        return client.submit(new Callable<E>() {
            @Override
            public E call() throws Exception {
                JsonObject body = withoutEmptySystemFields(client.getGson().toJsonTree(item).getAsJsonObject());
                return client.fromJson(client.request("POST", "tables/" + tableName, null, body), clazz);
            }
        });
    }

    /** PATCH tables/{name}/{id} with the row's fields; returns the merged row. */
    public ListenableFuture<E> update(final E item) {
        return client.submit(new Callable<E>() {
            @Override
            public E call() throws Exception {
                JsonObject body = withoutEmptySystemFields(client.getGson().toJsonTree(item).getAsJsonObject());
                return client.fromJson(client.request("PATCH", itemPath(idOf(body)), null, body), clazz);
            }
        });
    }

    /**
     * The query-string parameters of a query, with the given $top and $skip (null leaves them
     * out). Shared with the sync table's pull.
     */
    public static List<String[]> queryParameters(ExecutableQuery<?> query, Integer top, Integer skip) {
        List<String[]> parameters = new ArrayList<>();
        if (query == null) {
            query = new ExecutableQuery<Object>();
        }
        String filter = query.getFilterOData();
        if (filter != null) {
            parameters.add(new String[]{"$filter", filter});
        }
        String orderBy = query.getOrderByOData();
        if (orderBy != null) {
            parameters.add(new String[]{"$orderby", orderBy});
        }
        if (top != null) {
            parameters.add(new String[]{"$top", top.toString()});
        }
        if (skip != null && skip > 0) {
            parameters.add(new String[]{"$skip", skip.toString()});
        }
        List<String> select = query.getSelectedFields();
        if (select != null && !select.isEmpty()) {
            parameters.add(new String[]{"$select", String.join(",", select)});
        }
        for (Map.Entry<String, String> parameter : query.getParameters().entrySet()) {
            parameters.add(new String[]{parameter.getKey(), parameter.getValue()});
        }
        if (query.isIncludeDeleted()) {
            parameters.add(new String[]{"__includeDeleted", "true"});
        }
        return parameters;
    }

    /**
     * Leaves out system fields the row does not set (the server fills id, createdAt, updatedAt,
     * version and deleted) and every other null field, so a PATCH changes only what the row
     * holds.
     */
    static JsonObject withoutEmptySystemFields(JsonObject row) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isJsonNull()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }
}
