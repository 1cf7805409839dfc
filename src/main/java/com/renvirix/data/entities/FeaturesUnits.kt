package com.renvirix.data.entities

/**
 * How many units of a metered feature (unitType, e.g. video call minutes) a school may use and
 * has used.
 */
data class FeaturesUnits(
    var unitType: String? = null,
    var maxUnits: Int = 0,
    var usedUnits: Int = 0,
)
