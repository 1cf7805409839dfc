package com.renvirix.data.enums;

/**
 * The account's actor type as the server sends it (Gson matches the constant name).
 */
public enum UserType {
    TEACHER,
    PARENT,
    PRINCIPAL,
    HOLDER,
    USER,
    UNKNOWN
}
