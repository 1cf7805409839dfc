package com.renvirix.data.helpers

import android.content.Context
import android.content.Intent
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureListToBlockerActivity
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureListToContactSalesActivity
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureParentActivity

/**
 * Picks the screen shown when a plan feature is not available in the current class (read-only
 * for the class's plan): parents are told to ask the school; a school admin gets the feature list
 * with the upgrade; a teacher whose school has an admin gets the feature list that ends in the
 * blocker (ask the admin), a teacher without one the feature list with the upgrade.
 */
class ReadOnlyPlusFeatureHelper(private val context: Context) {

    fun getIntent(
        disabled: FeatureForClassData.Disabled,
        isOnlyForMax: Boolean = false,
    ): Pair<Intent, Int> = getIntent(context, disabled, isOnlyForMax)

    companion object {

        /** The intent of the screen and the request code to start it with. */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context,
            disabled: FeatureForClassData.Disabled,
            isOnlyForMax: Boolean = false,
        ): Pair<Intent, Int> = when (disabled) {
            FeatureForClassData.Disabled.ForParent ->
                DisabledFeatureParentActivity.newIntent(context) to DisabledFeatureParentActivity.REQUEST_CODE
            is FeatureForClassData.Disabled.ForPrincipal ->
                DisabledFeatureListToContactSalesActivity.newIntent(
                    context,
                    disabled.schoolId,
                    isPrincipal = true,
                    isOnlyForMax = isOnlyForMax,
                    isSchoolHolder = disabled.isAnyTeacherAndNotPrincipal,
                ) to DisabledFeatureListToContactSalesActivity.REQUEST_CODE
            is FeatureForClassData.Disabled.ForTeacher ->
                if (disabled.isPrincipalConnectedToSchool) {
                    DisabledFeatureListToBlockerActivity.newIntent(context, isOnlyForMax) to
                        DisabledFeatureListToBlockerActivity.REQUEST_CODE
                } else {
                    DisabledFeatureListToContactSalesActivity.newIntent(
                        context,
                        disabled.schoolId,
                        isPrincipal = false,
                        isOnlyForMax = isOnlyForMax,
                        isSchoolHolder = disabled.isAnyTeacherAndNotPrincipal,
                    ) to DisabledFeatureListToContactSalesActivity.REQUEST_CODE
                }
        }
    }
}
