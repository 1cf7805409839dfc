/*
 * Registration model for an organization's name, location, school id and free-tutoring
 * eligibility.
 */
package com.renvirix.data.model.registration

data class OrganizationInfo(
    val name: String,
    val address: String,
    val schoolId: String,
    val postCode: String,
    val city: String,
    val country: String,
    val freeTutoringEligible: Boolean
)
