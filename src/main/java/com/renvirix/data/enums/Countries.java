package com.renvirix.data.enums;

/**
 * Countries the app treats specially. The value is the lowercase country name as stored on the
 * school, compared after lowercasing.
 */
public enum Countries {
    AUSTRIA("austria"),
    GERMANY("germany"),
    SWITZERLAND("switzerland"),
    LIECHTENSTEIN("liechtenstein"),
    TURKEY("turkey");

    private final String value;

    Countries(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
