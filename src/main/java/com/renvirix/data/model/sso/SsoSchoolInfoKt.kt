/*
 * Maps the UntisSchool and UniventionSchool entities onto their SsoSchoolInfo variants field by
 * field; JvmName sets the Java class name that holds these extension functions.
 */
@file:JvmName("SsoSchoolInfoKt")

package com.renvirix.data.model.sso

import com.renvirix.data.entities.UniventionSchool
import com.renvirix.data.entities.UntisSchool

/**
 * Each argument is taken unchanged from the receiver entity's same-named property.
 */
fun UntisSchool.toUntisSchoolInfo() = SsoSchoolInfo.UntisSchoolInfo(
        tenantId = this.tenantId,
        untisName = this.untisName,
        address = this.address,
        city = this.city,
        country = this.country,
        name = this.name,
        postCode = this.postCode
)

fun UniventionSchool.toUniventionSchoolInfo() = SsoSchoolInfo.UniventionSchoolInfo(
        idpHint = this.idpHint,
        address = this.address,
        city = this.city,
        country = this.country,
        name = this.name,
        postCode = this.postCode
)
