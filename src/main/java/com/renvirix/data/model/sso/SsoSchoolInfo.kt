/*
 * Holds a school's address and name for single sign-on as a sealed Parcelable type with two
 * variants, each adding its own identifiers. Sealing lets a when over SsoSchoolInfo cover both
 * variants without an else branch.
 */
package com.renvirix.data.model.sso

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class SsoSchoolInfo(
    open val address: String,
    open val city: String,
    open val country: String,
    open val name: String,
    open val postCode: String
) :
    Parcelable {

    @Parcelize
    data class UniventionSchoolInfo(
            val idpHint: String,
            override val address: String,
            override val city: String,
            override val country: String,
            override val name: String,
            override val postCode: String
    ) :
            SsoSchoolInfo(address, city, country, name, postCode)

    @Parcelize
    data class UntisSchoolInfo(
            val tenantId: String,
            val untisName: String,
            override val address: String,
            override val city: String,
            override val country: String,
            override val name: String,
            override val postCode: String
    ) :
            SsoSchoolInfo(address, city, country, name, postCode)
}
