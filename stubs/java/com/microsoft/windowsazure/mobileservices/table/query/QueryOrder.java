/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.query;

/** Sort direction of one orderBy term. */
public enum QueryOrder {
    Ascending,
    Descending
}
