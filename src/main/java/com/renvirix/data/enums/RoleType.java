package com.renvirix.data.enums;

/**
 * The role the app acts in. {@link #getValue()} is the lowercase actor name used in settings and
 * request headers; {@link #getValue(boolean)} with true gives the server's capitalised actor type
 * ("Teacher", "Parent", ...), as stored in createdAsActorType. Gson keys token maps by the enum
 * name, so toString() is not overridden.
 */
public enum RoleType {
    DEFAULT("default"),
    TEACHER("teacher"),
    PARENT("parent"),
    PRINCIPAL("principal"),
    HOLDER("holder");

    private final String value;

    RoleType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @param isServer true for the server's actor type spelling (first letter upper case)
     */
    public String getValue(boolean isServer) {
        if (!isServer || value.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Looks a role up by its lowercase actor name. Null or an unknown name gives DEFAULT.
     */
    public static RoleType get(String value) {
        if (value != null) {
            for (RoleType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
        }
        return DEFAULT;
    }
}
