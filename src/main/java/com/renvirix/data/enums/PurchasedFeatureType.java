package com.renvirix.data.enums;

/**
 * The plan of a school or class. The value is the server's purchasedFeature / purchase package.
 */
public enum PurchasedFeatureType {
    BASIC("Basic"),
    DEMO("Demo"),
    PLUS("Plus"),
    MAX("Max");

    private final String value;

    PurchasedFeatureType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-insensitive lookup. Null or an unknown plan gives BASIC: nothing unknown counts as paid.
     */
    public static PurchasedFeatureType get(String value) {
        if (value != null) {
            for (PurchasedFeatureType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }
        return BASIC;
    }
}
