package com.renvirix.data.enums;

/**
 * Sort order of drive and portfolio lists. The ordinal is persisted in settings, so the order of
 * the constants must not change.
 */
public enum SortType {
    NAME_ASCENDING,
    NAME_DESCENDING,
    LAST_EDITED_ASCENDING,
    LAST_EDITED_DESCENDING
}
