package com.renvirix.data.enums;

/**
 * Class register kind of a school: attendance taking or absence reporting. NULL means the school
 * has none activated. The value is the server's attendanceType.
 */
public enum AttendanceType {
    ABSENCE("Absence"),
    ATTENDANCE("Attendance"),
    NULL("");

    private final String value;

    AttendanceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive lookup; null, empty or unknown values give NULL.
     */
    public static AttendanceType get(String value) {
        if (value == null || value.isEmpty()) {
            return NULL;
        }
        for (AttendanceType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return NULL;
    }
}
