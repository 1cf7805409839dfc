package com.renvirix.data.enums;

/**
 * Kind of organisation a school is. A parent association shows its own wording; NULL stands for
 * an unknown or unset kind. The value is the server's schoolOrganizationType.
 */
public enum SchoolOrganizationType {
    EDUCATION("EDUCATION"),
    PARENT_ASSOCIATION("PARENT_ASSOCIATION"),
    NULL("");

    private final String value;

    SchoolOrganizationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive lookup; null, empty or unknown values give NULL.
     */
    public static SchoolOrganizationType get(String value) {
        if (value == null || value.isEmpty()) {
            return NULL;
        }
        for (SchoolOrganizationType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return NULL;
    }
}
