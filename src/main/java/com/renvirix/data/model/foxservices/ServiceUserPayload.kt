package com.renvirix.data.model.foxservices

/**
 * The contact data the user sends to ask for a service.
 */
data class ServiceUserPayload(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String?,
    val message: String?,
)
