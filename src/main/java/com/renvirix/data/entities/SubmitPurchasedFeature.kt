package com.renvirix.data.entities

/**
 * A request for a plan change of a class (schoolClassId) or school (schoolId), sent to sales.
 */
data class SubmitPurchasedFeature(
    val name: String?,
    val schoolClassId: String?,
    val schoolId: String?,
    val purchasePackage: String?,
    var contactEmail: String? = null,
)
