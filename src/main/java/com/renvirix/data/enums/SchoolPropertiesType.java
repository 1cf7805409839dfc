package com.renvirix.data.enums;

/**
 * School modules that a school can switch on or off. The module key is the server's
 * SchoolProperties.moduleKey; {@link #getValue()} returns the same key, so a key stored from
 * SchoolProperties maps back to its constant.
 */
public enum SchoolPropertiesType {
    ONLINE_REGISTRATION("OnlineRegistration"),
    COMMUNITY("Community"),
    TEAM("Team"),
    FOX_SERVICES("Services"),
    CONVERSATIONS("Conversations"),
    FOX_DRIVE("Drive"),
    ATTENDANCES("Attendances"),
    CREATE_CLASSES_BY_TEACHERS("CreateClassesByTeachers"),
    NEWS("News"),
    TIMETABLE("Timetable"),
    VIDEO_CALLS("VideoCalls"),
    PORTFOLIO("Portfolio"),
    CONSULTATIONS("Consultations");

    private final String moduleKey;

    SchoolPropertiesType(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getValue() {
        return moduleKey;
    }

    /**
     * Case-insensitive lookup by module key; unknown keys give null.
     */
    public static SchoolPropertiesType get(String moduleKey) {
        if (moduleKey == null) {
            return null;
        }
        for (SchoolPropertiesType type : values()) {
            if (type.moduleKey.equalsIgnoreCase(moduleKey)) {
                return type;
            }
        }
        return null;
    }
}
