package com.renvirix.data.entities

/**
 * The kind of a class picker entry; value is the server's itemType.
 */
enum class InventoryItemType(val value: String) {
    SCHOOL("School"),
    CLASS("Class"),
    PUPIL("Pupil"),
    HOLDER_ORGANIZATION("HolderOrganization");

    companion object {
        /**
         * Case-insensitive lookup by value or name; null or unknown gives SCHOOL.
         */
        @JvmStatic
        fun get(value: String?): InventoryItemType =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true) }
                ?: SCHOOL
    }
}
