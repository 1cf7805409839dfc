package com.renvirix.data.entities.classregister.response

/**
 * Whether a week of a class register has been approved, and by whom.
 */
data class ClassRegisterApproveStatusResponse(
    var isApproved: Boolean = false,
    var approvedByName: String? = null,
)
