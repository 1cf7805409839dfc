package com.renvirix.data.enums;

/**
 * Whom a message goes to: the whole class, a part of it, or one recipient. The name is sent.
 */
public enum RecipientType {
    All,
    NotAll,
    Single
}
