/*
 * Immutable record of a school's idpHint, name and postal address fields.
 */
package com.renvirix.data.entities

data class UniventionSchool(
    val idpHint: String,
    val address: String,
    val city: String,
    val country: String,
    val name: String,
    val postCode: String,
)
