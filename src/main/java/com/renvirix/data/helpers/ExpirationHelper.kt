/*
 * Looks up the expiration state of a school, class or inventory id through CheckExpirationUseCase
 * and turns it into one of the ExpirationScreen models, filled with localized text, the plan name
 * and the UTC-formatted expiration date. The caller gets the model in one of two ways: checkSchool
 * returns it directly, while handleInventory hands it on the main dispatcher to the single
 * registered Listener. A screen must register before handleInventory runs, or the computed model
 * is dropped. The companion's getIntent then maps any screen model to the Intent of the activity
 * that displays it.
 */
package com.renvirix.data.helpers

import android.content.Context
import android.content.Intent
import com.renvirix.R
import com.renvirix.common.extension.toUTCString
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.domain.model.valueOrNull
import com.renvirix.domain.purchase.CheckExpirationUseCase
import com.renvirix.domain.purchase.Expiration
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.presentation.model.expiration.ExpirationScreen.Blocker
import com.renvirix.presentation.model.expiration.ExpirationScreen.DisabledFeatureAndContactSales
import com.renvirix.presentation.model.expiration.ExpirationScreen.FeatureListAndBlocker
import com.renvirix.presentation.model.expiration.ExpirationScreen.FeatureListAndContactSales
import com.renvirix.presentation.screen.purchase.blocker.BlockerActivity
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureListToContactSalesActivity
import com.renvirix.presentation.screen.purchase.featurelist.FeatureListToBlockerActivity
import com.renvirix.presentation.screen.purchase.featurelist.FeatureListToContactSalesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExpirationHelper(
    private val checkExpirationUseCase: CheckExpirationUseCase,
    private val context: Context
) {

    /**
     * Only one listener is held: the screen in front. Registering a second one replaces the first,
     * and a listener that goes away clears only itself.
     */
    private var listener: Listener? = null

    /**
     * Returns the screen model for the id and optional feature type, or null when the use case
     * gives no value or no expirationData; unlike handleInventory, it never touches the listener,
     * so the caller decides how and where to show the result.
     */
    suspend fun checkSchool(
        inventoryId: String?,
        featureForWebType: Int? = null
    ): ExpirationScreen? {
        val result = getExpirationScreen(inventoryId, featureForWebType)
        return result ?: return null
    }

    /**
     * Overwrites whatever listener was set before without any check, so the last screen to
     * register is the only one notified.
     */
    fun registerListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Compares by reference, so a screen that unregisters after another one has registered leaves
     * the newer listener in place.
     */
    fun unregisterListener(listener: Listener) {
        if (this.listener === listener) this.listener = null
    }

    /**
     * Resolving the screen runs on the caller's dispatcher, and only the listener call is switched
     * to Dispatchers.Main; if there is no screen, or no listener is registered at that moment, the
     * call ends without any effect.
     */
    suspend fun handleInventory(id: String?) {
        val screen = getExpirationScreen(id) ?: return
        withContext(Dispatchers.Main) {
            listener?.showExpirationScreen(screen)
        }
    }

    /**
     * featureForWebType defaults to null, and handleInventory always relies on that default, so
     * only checkSchool can pass a feature type to the use case.
     */
    private suspend fun getExpirationScreen(
        id: String?,
        featureForWebType: Int? = null
    ): ExpirationScreen? {
        // onlyShouldBlock is always false here; a use case result without a value ends the whole
        // lookup with null.
        val expiration = checkExpirationUseCase(
            params = CheckExpirationUseCase.Params(
                id = id,
                featureType = featureForWebType,
                onlyShouldBlock = false
            )
        ).valueOrNull ?: return null

        // Even a successful Expiration without expirationData yields null, so every branch below
        // can read expirationData without null checks.
        val expirationData = expiration.expirationData ?: return null

        // The plan name is resolved for every state, but only ValidPrincipalSchoolExpiration puts
        // it on screen; for example, PLUS with isSchoolValid true picks
        // likes_the_schoolfox_plus_plan, and with false picks liked_the_schoolfox_plus_plan. The
        // when has no else, so a new PurchasedFeatureType needs its own branch here before this
        // compiles.
        val planName = context.getString(
            when (expirationData.plan) {
                // In each of the four plan branches, isSchoolValid alone chooses between the
                // likes_ and liked_ string of the pair.
                PurchasedFeatureType.DEMO -> {
                    if (expirationData.isSchoolValid) R.string.likes_the_schoolfox_plus_trial
                    else R.string.liked_the_schoolfox_plus_trial
                }

                PurchasedFeatureType.PLUS -> {
                    if (expirationData.isSchoolValid) R.string.likes_the_schoolfox_plus_plan
                    else R.string.liked_the_schoolfox_plus_plan
                }

                PurchasedFeatureType.BASIC -> {
                    if (expirationData.isSchoolValid) R.string.likes_the_schoolfox_basic_plan
                    else R.string.liked_the_schoolfox_basic_plan
                }

                PurchasedFeatureType.MAX -> {
                    if (expirationData.isSchoolValid) R.string.likes_the_schoolfox_max_plan
                    else R.string.liked_the_schoolfox_max_plan
                }
            }
        )

        // This when is used as an expression without an else, so every Expiration type must map to
        // a screen here; each branch reads its date from expirationData.expirationDate through
        // toUTCString.
        return when (expiration) {
            // These four states, like BasicSchoolFeatureNotEnabled at the end, still produce a
            // DisabledFeatureAndContactSales screen rather than null, so a non-null result does
            // not by itself mean a plan is ending. The later branches split into two groups. The
            // upcoming "…Expiration" states show the date in a message such as
            // will_be_deactivated_on or your_current_plan_ends_on. The "…Expired" states use
            // was_/were_deactivated_on, or for principal schools put all_classes_were_deactivated
            // into schoolName, leave title, plan and message as empty strings, and set showAsAlert
            // and isInitialScreen to true.
            Expiration.Nothing,
            Expiration.NotExpiring,
            Expiration.AskTomorrow,
            is Expiration.ChangeRequestWasAlreadySent -> {
                // isPrincipal takes isSchoolValid, the same flag that feeds isPrincipalSchool in
                // the FeatureListAndContactSales branches below.
                DisabledFeatureAndContactSales(
                    isPrincipal = expirationData.isSchoolValid,
                    id = expirationData.id
                )
            }

            is Expiration.ValidPrincipalSchoolExpiration -> FeatureListAndContactSales(
                title = context.getString(R.string.we_hope_your_school),
                schoolName = expirationData.name,
                schoolPlan = planName,
                schoolMessage = context.getString(
                    R.string.your_current_plan_ends_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactSalesTitle = context.getString(R.string.please_choose_next_years_plan),
                purchasedFeatureType = expirationData.plan,
                isAskTomorrowEnabled = expirationData.isAskTomorrowEnabled,
                isAskTomorrow = true,
                subscriptionId = expirationData.purchaseId,
                schoolId = expirationData.id,
                isPrincipalSchool = expirationData.isSchoolValid,
                showAsAlert = false
            )

            is Expiration.ValidPrincipalSchoolExpired -> FeatureListAndContactSales(
                title = "",
                schoolName = context.getString(
                    R.string.all_classes_were_deactivated,
                    expirationData.expirationDate.toUTCString()
                ),
                schoolPlan = "",
                schoolMessage = "",
                contactSalesTitle = context.getString(R.string.to_continue_using_schoolfox_contact_sales_team),
                purchasedFeatureType = expirationData.plan,
                isAskTomorrowEnabled = expirationData.isAskTomorrowEnabled,
                isAskTomorrow = true,
                subscriptionId = expirationData.purchaseId,
                schoolId = expirationData.id,
                isPrincipalSchool = expirationData.isSchoolValid,
                showAsAlert = true,
                isInitialScreen = true
            )

            is Expiration.NotValidTeacherSchoolOnAddCodeExpiration -> Blocker(
                title = context.getString(R.string.your_school),
                name = expirationData.name,
                message = context.getString(
                    R.string.will_be_deactivated_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactMessage = context.getString(R.string.to_continue_using_schoolfox_contact_fox_admin),
                isSchool = true,
                id = expirationData.id
            )

            is Expiration.NotValidTeacherSchoolOnAddCodeExpired -> Blocker(
                title = context.getString(R.string.your_school),
                name = expirationData.name,
                message = context.getString(
                    R.string.was_deactivated_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactMessage = context.getString(R.string.to_continue_using_schoolfox_contact_fox_admin),
                isSchool = true,
                id = ""
            )

            is Expiration.NotValidPrincipalSchoolExpiration -> FeatureListAndContactSales(
                title = context.getString(R.string.we_hope_your_school),
                schoolName = expirationData.name,
                schoolPlan = context.getString(R.string.liked_the_schoolfox_plus_trial),
                schoolMessage = context.getString(
                    R.string.your_free_trial_ends_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactSalesTitle = context.getString(R.string.to_continue_using_schoolfox_contact_sales_team),
                purchasedFeatureType = expirationData.plan,
                isAskTomorrowEnabled = expirationData.isAskTomorrowEnabled,
                isAskTomorrow = true,
                subscriptionId = expirationData.purchaseId,
                schoolId = expirationData.id,
                isPrincipalSchool = expirationData.isSchoolValid,
                showAsAlert = false,
                isInitialScreen = false
            )

            is Expiration.NotValidPrincipalSchoolExpired -> FeatureListAndContactSales(
                title = "",
                schoolName = context.getString(
                    R.string.all_classes_were_deactivated,
                    expirationData.expirationDate.toUTCString()
                ),
                schoolPlan = "",
                schoolMessage = "",
                contactSalesTitle = context.getString(R.string.to_continue_using_schoolfox_contact_sales_team),
                purchasedFeatureType = expirationData.plan,
                isAskTomorrowEnabled = expirationData.isAskTomorrowEnabled,
                isAskTomorrow = true,
                subscriptionId = expirationData.purchaseId,
                schoolId = expirationData.id,
                isPrincipalSchool = expirationData.isSchoolValid,
                showAsAlert = true,
                isInitialScreen = true
            )

            is Expiration.NotValidTeacherClassExpiration -> Blocker(
                title = context.getString(R.string.your_class),
                name = expirationData.name,
                message = context.getString(
                    R.string.will_be_deactivated_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactMessage = context.getString(R.string.to_continue_using_schoolfox_contact_fox_admin),
                isSchool = true,
                id = expirationData.id
            )

            is Expiration.NotValidTeacherClassExpired -> Blocker(
                title = context.getString(R.string.your_class),
                name = expirationData.name,
                message = context.getString(
                    R.string.was_deactivated_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactMessage = context.getString(R.string.to_continue_using_schoolfox_contact_fox_admin),
                isSchool = false,
                id = expirationData.id
            )

            is Expiration.NotValidParentClassExpired -> Blocker(
                title = context.getString(R.string.your_class),
                name = expirationData.name,
                message = context.getString(
                    R.string.was_deactivated_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactMessage = context.getString(R.string.to_continue_using_schoolfox_administration_needs_to_activate),
                isSchool = false,
                id = expirationData.id
            )

            is Expiration.NotValidTeacherAllClassesExpired -> Blocker(
                title = context.getString(R.string.all_classes_of_your_school),
                name = expirationData.name,
                message = context.getString(
                    R.string.were_deactivated_on,
                    expirationData.expirationDate.toUTCString()
                ),
                contactMessage = context.getString(R.string.to_continue_using_schoolfox_contact_fox_admin),
                isSchool = false,
                id = expirationData.id
            )

            is Expiration.BasicSchoolFeatureNotEnabled -> DisabledFeatureAndContactSales(
                isPrincipal = expirationData.isSchoolValid,
                id = expirationData.id
            )
        }
    }

    /**
     * Implemented by the screen currently in front. Its one method is called only from
     * handleInventory, always on Dispatchers.Main, with a model that is never null.
     */
    interface Listener {
        fun showExpirationScreen(screenData: ExpirationScreen)
    }

    companion object {
        /**
         * Picks the activity by the screen's type and returns its intent without starting it. The
         * when has no else, so each new ExpirationScreen type needs its own activity mapping here.
         * This function is static and reads no helper state, so it can be called without an
         * ExpirationHelper instance.
         */
        fun getIntent(context: Context, screen: ExpirationScreen): Intent {
            return when (screen) {
                is FeatureListAndContactSales -> {
                    FeatureListToContactSalesActivity.newIntent(context, screen)
                }

                is FeatureListAndBlocker -> {
                    FeatureListToBlockerActivity.newIntent(context, screen)
                }

                is Blocker -> {
                    BlockerActivity.newIntent(context, screen)
                }

                is DisabledFeatureAndContactSales -> {
                    // Unlike the other three branches, which pass the whole model to newIntent,
                    // this one passes only id and isPrincipal. Any other field added to
                    // DisabledFeatureAndContactSales will not reach the activity unless this call
                    // is changed.
                    DisabledFeatureListToContactSalesActivity.newIntent(
                        context,
                        screen.id,
                        screen.isPrincipal
                    )
                }
            }
        }
    }

}
