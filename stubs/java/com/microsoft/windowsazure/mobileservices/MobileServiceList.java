/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;
import java.util.Collection;

/** The rows of one query, with the number of rows its filter matches before top/skip. */
public class MobileServiceList<E> extends ArrayList<E> {

    private final int totalCount;

    public MobileServiceList(Collection<? extends E> items, int totalCount) {
        super(items);
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
