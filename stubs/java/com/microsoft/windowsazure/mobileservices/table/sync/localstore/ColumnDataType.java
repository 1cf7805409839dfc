/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

/**
 * Type of a local store column. In SQLite: Boolean is INTEGER 1/0, Integer INTEGER, Real REAL,
 * String TEXT, Date TEXT in ISO 8601 UTC (so it compares in time order), Other TEXT holding JSON.
 */
public enum ColumnDataType {
    Boolean,
    Integer,
    Real,
    String,
    Date,
    Other
}
