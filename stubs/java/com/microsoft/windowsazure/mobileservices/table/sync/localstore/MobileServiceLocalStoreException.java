/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

/** A failure of the local store (undefined table or column, SQLite error, store not ready). */
public class MobileServiceLocalStoreException extends Exception {

    public MobileServiceLocalStoreException(String detail) {
        super(detail);
    }

    public MobileServiceLocalStoreException(String detail, Throwable cause) {
        super(detail, cause);
    }

    public MobileServiceLocalStoreException(Throwable cause) {
        super(cause);
    }
}
