/*
 * Holds one country's identifier, its name and its native name as plain fields with a getter and
 * setter each; all three are null until set.
 */
package com.renvirix.data.entities;

/**
 * A country: a row of the Countries table.
 */
public class Countries {

    private String id;
    private String name;
    private String nativeName;

    public Countries() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

}
