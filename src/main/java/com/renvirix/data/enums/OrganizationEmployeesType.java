package com.renvirix.data.enums;

/**
 * What an organisation calls its staff: teachers in a school, employees elsewhere. The value is
 * the server's organizationEmployeesType.
 */
public enum OrganizationEmployeesType {
    TEACHERS("Teachers"),
    EMPLOYEES("Employees");

    private final String value;

    OrganizationEmployeesType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isTeachers() {
        return this == TEACHERS;
    }

    /**
     * Case-insensitive lookup; null or an unknown value gives TEACHERS.
     */
    public static OrganizationEmployeesType get(String value) {
        if (value != null) {
            for (OrganizationEmployeesType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return TEACHERS;
    }
}
