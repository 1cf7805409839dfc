/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.Map;

/**
 * The offline store behind a sync context: tables defined before initialize(), rows kept as JSON
 * objects whose keys are the defined columns.
 */
public interface MobileServiceLocalStore {

    void defineTable(String tableName, Map<String, ColumnDataType> columns) throws MobileServiceLocalStoreException;

    /** Creates the defined tables (and adds columns defined since the last start). */
    void initialize() throws MobileServiceLocalStoreException;

    /** Runs the query on the table the query names: filter, order, top/skip and select. */
    JsonArray read(Query query) throws MobileServiceLocalStoreException;

    /** The row with that id, or null. */
    JsonObject lookup(String tableName, String itemId) throws MobileServiceLocalStoreException;

    /** Stores the row (by its "id"), replacing a stored row with the same id. */
    void upsert(String tableName, JsonObject item) throws MobileServiceLocalStoreException;

    void delete(String tableName, String itemId) throws MobileServiceLocalStoreException;

    /** Deletes the rows the query's filter matches in the table the query names. */
    void delete(Query query) throws MobileServiceLocalStoreException;
}
