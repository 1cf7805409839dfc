package com.renvirix.data.model.foxservices

/**
 * What the user already sent about a service of the school, if anything: the inquiry's id and
 * the contact data given then.
 */
data class ServiceInquiry(
    val id: String? = null,
    val serviceId: String? = null,
    val schoolId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val message: String? = null,
)
