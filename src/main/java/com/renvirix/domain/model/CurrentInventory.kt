package com.renvirix.domain.model

import com.renvirix.data.enums.PurchasedFeatureType

/**
 * The selected picker entry: the inventory id, its school, class and (for a parent) pupil, and
 * the plan the class's drive runs on.
 */
data class CurrentInventory(
    val inventoryId: String,
    val schoolId: String,
    val classId: String,
    val pupilId: String?,
    val foxDrivePlan: PurchasedFeatureType,
)
