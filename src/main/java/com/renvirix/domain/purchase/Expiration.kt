package com.renvirix.domain.purchase

import com.renvirix.data.enums.PurchasedFeatureType
import java.util.Date

/**
 * The plan of the entity a check ran for: the plan, whether the school has a valid (paid)
 * contract, the entity's id and name, the date the plan ends, whether the user may postpone the
 * notice to tomorrow, and the purchase it belongs to (if known).
 */
data class ExpirationData(
    val plan: PurchasedFeatureType,
    val isSchoolValid: Boolean,
    val id: String,
    val name: String,
    val expirationDate: Date,
    val isAskTomorrowEnabled: Boolean,
    val purchaseId: String?,
)

/**
 * The outcome of [CheckExpirationUseCase]: which notice (if any) the user gets about the plan of a
 * school, class or child. Kinds named ...Expiration warn that the plan ends soon; kinds named
 * ...Expired block because it has ended.
 */
sealed class Expiration {

    abstract val expirationData: ExpirationData?

    /** Nothing to tell this user. */
    object Nothing : Expiration() {
        override val expirationData: ExpirationData? = null
    }

    /** The plan does not end soon. */
    object NotExpiring : Expiration() {
        override val expirationData: ExpirationData? = null
    }

    /** The user postponed the notice today. */
    object AskTomorrow : Expiration() {
        override val expirationData: ExpirationData? = null
    }

    /** A plan change has already been requested for this school. */
    data class ChangeRequestWasAlreadySent(override val expirationData: ExpirationData) : Expiration()

    /** School admin, paid school: the plan ends soon. */
    data class ValidPrincipalSchoolExpiration(override val expirationData: ExpirationData) : Expiration()

    /** School admin, paid school: the plan has ended. */
    data class ValidPrincipalSchoolExpired(override val expirationData: ExpirationData) : Expiration()

    /** Teacher adding a code in a school without a paid plan: its trial ends soon. */
    data class NotValidTeacherSchoolOnAddCodeExpiration(override val expirationData: ExpirationData) : Expiration()

    /** Teacher adding a code in a school without a paid plan: its trial has ended. */
    data class NotValidTeacherSchoolOnAddCodeExpired(override val expirationData: ExpirationData) : Expiration()

    /** School admin, school without a paid plan: the trial ends soon. */
    data class NotValidPrincipalSchoolExpiration(override val expirationData: ExpirationData) : Expiration()

    /** School admin, school without a paid plan: the trial has ended. */
    data class NotValidPrincipalSchoolExpired(override val expirationData: ExpirationData) : Expiration()

    /** Teacher, class of a school without a paid plan: the class's trial ends soon. */
    data class NotValidTeacherClassExpiration(override val expirationData: ExpirationData) : Expiration()

    /** Teacher: the class's plan has ended. */
    data class NotValidTeacherClassExpired(override val expirationData: ExpirationData) : Expiration()

    /** Parent: the child's class plan has ended. */
    data class NotValidParentClassExpired(override val expirationData: ExpirationData) : Expiration()

    /** Teacher looking at the school: the plan of all its classes has ended. */
    data class NotValidTeacherAllClassesExpired(override val expirationData: ExpirationData) : Expiration()

    /** The feature asked for is not part of the school's basic plan. */
    data class BasicSchoolFeatureNotEnabled(override val expirationData: ExpirationData) : Expiration()
}
