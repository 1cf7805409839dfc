package com.renvirix.data.entities;

/**
 * Builds the display name of a person from its parts.
 */
final class PersonNames {

    private PersonNames() {
    }

    /**
     * First and last name separated by a space; null or blank parts are left out, and no part at
     * all gives "".
     */
    static String join(String firstName, String lastName) {
        StringBuilder name = new StringBuilder();
        if (firstName != null && !firstName.trim().isEmpty()) {
            name.append(firstName.trim());
        }
        if (lastName != null && !lastName.trim().isEmpty()) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName.trim());
        }
        return name.toString();
    }
}
