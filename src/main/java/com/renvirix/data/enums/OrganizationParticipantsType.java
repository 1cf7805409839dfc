package com.renvirix.data.enums;

/**
 * Who takes part in an organisation's classes: pupils (whose parents use the app), the parents
 * themselves, or members. The value is the server's organizationParticipantsType.
 */
public enum OrganizationParticipantsType {
    PUPILS("Pupils"),
    PARENTS("Parents"),
    MEMBERS("Members");

    private final String value;

    OrganizationParticipantsType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isParents() {
        return this == PARENTS;
    }

    /**
     * Case-insensitive lookup; null or an unknown value gives PUPILS.
     */
    public static OrganizationParticipantsType get(String value) {
        if (value != null) {
            for (OrganizationParticipantsType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return PUPILS;
    }
}
