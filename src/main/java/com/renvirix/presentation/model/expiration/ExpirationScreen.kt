package com.renvirix.presentation.model.expiration

import com.renvirix.data.enums.PurchasedFeatureType
import java.io.Serializable

/**
 * The plan screen that a licence, trial or expiry check asks to show.
 */
sealed class ExpirationScreen : Serializable {

    /**
     * The school's feature list with a way to contact sales (principals). showAsAlert marks a
     * plan that has already run out; isPrincipalSchool carries whether the school is still valid.
     */
    data class FeatureListAndContactSales(
        val title: String,
        val schoolName: String,
        val schoolPlan: String,
        val schoolMessage: String,
        val contactSalesTitle: String,
        val purchasedFeatureType: PurchasedFeatureType,
        val isAskTomorrowEnabled: Boolean,
        val isAskTomorrow: Boolean,
        val subscriptionId: String?,
        val schoolId: String,
        val isPrincipalSchool: Boolean,
        val showAsAlert: Boolean,
        val isInitialScreen: Boolean = false,
    ) : ExpirationScreen() {
        /** The plan has run out (the screen is shown as an alert). */
        val isExpired: Boolean get() = showAsAlert

        /** The school itself is still valid. */
        val isSchoolValid: Boolean get() = isPrincipalSchool
    }

    /** A feature list followed by a blocker. */
    data class FeatureListAndBlocker(
        val id: String,
        val featureListTitle1: String,
        val featureListTitle2: String,
        val featureListTitle3: String,
        val featureListTitleSubtitle1: String,
        val blockerTitle1: String,
        val blockerTitle2: String,
        val blockerTitle3: String,
        val blockerHint: String,
    ) : ExpirationScreen()

    /**
     * A screen that tells the class or school is (or will be) deactivated: three lines of title
     * (what, its name, what happens when) and a hint whom to contact. A school's blocker can be
     * skipped.
     */
    class Blocker(
        title: String,
        name: String,
        message: String,
        contactMessage: String,
        isSchool: Boolean,
        val id: String,
    ) : ExpirationScreen() {
        val title1: String = title
        val title2: String = name
        val title3: String = message
        val hint: String = contactMessage
        val canBeSkipped: Boolean = isSchool

        override fun equals(other: Any?): Boolean =
            other is Blocker && other.id == id && other.title1 == title1 && other.title2 == title2 &&
                other.title3 == title3 && other.hint == hint && other.canBeSkipped == canBeSkipped

        override fun hashCode(): Int = listOf(id, title1, title2, title3, hint, canBeSkipped).hashCode()
    }

    /** A feature the plan does not include, with a way to contact sales (principal) or admin. */
    data class DisabledFeatureAndContactSales(
        val isPrincipal: Boolean,
        val id: String,
    ) : ExpirationScreen()
}
