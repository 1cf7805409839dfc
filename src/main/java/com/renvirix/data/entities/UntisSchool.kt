/*
 * Immutable school record keyed by tenantId and untisName, with name and postal address.
 */
package com.renvirix.data.entities

data class UntisSchool(
    val tenantId: String,
    val untisName: String,
    val address: String,
    val city: String,
    val country: String,
    val name: String,
    val postCode: String
)
