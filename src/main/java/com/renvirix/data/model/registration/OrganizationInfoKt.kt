/*
 * Builds OrganizationInfo from a Schools entity; id becomes schoolId and the country's native name
 * becomes country.
 */
@file:JvmName("OrganizationInfoKt")

package com.renvirix.data.model.registration

import com.renvirix.data.entities.Schools

fun Schools.toOrganizationInfo() = OrganizationInfo(
    name = this.name,
    address = this.address,
    schoolId = this.id,
    postCode = this.postCode,
    city = this.city,
    country = this.countryNativeName,
    freeTutoringEligible = this.freeTutoringEligible,
)
