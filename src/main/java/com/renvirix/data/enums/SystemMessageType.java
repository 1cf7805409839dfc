package com.renvirix.data.enums;

/**
 * Kind of a system message; the value is the server's systemMessageType column.
 */
public enum SystemMessageType {
    NOTIFICATION("Notification"),
    CRITICAL_UPDATE("CriticalUpdate"),
    PURCHASED_FEATURE_CHANGED("PurchasedFeatureChanged"),
    PARENT_TEACHER_INTERVIEW("ParentTeacherInterview"),
    RESET_DATA("ResetData");

    private final String value;

    SystemMessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive lookup by value; null or an unknown value gives null.
     */
    public static SystemMessageType get(String value) {
        if (value == null) {
            return null;
        }
        for (SystemMessageType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
