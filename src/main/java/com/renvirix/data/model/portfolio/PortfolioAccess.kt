package com.renvirix.data.model.portfolio

/**
 * What pupils or teachers may do with a portfolio folder. The value is the server's access type.
 */
enum class PortfolioAccess(val value: String) {
    FULL("Full"),
    READ_ONLY("ReadOnly"),
    NONE("None");

    companion object {
        /** Null or unknown values give READ_ONLY. */
        @JvmStatic
        fun get(value: String?): PortfolioAccess =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: READ_ONLY
    }
}
