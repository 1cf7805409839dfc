/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.query;

/** Starts a query without a table, for a sync table's read or pull. */
public final class QueryOperations {

    private QueryOperations() {
    }

    public static Query field(String fieldName) {
        return new ExecutableQuery<Object>().field(fieldName);
    }
}
