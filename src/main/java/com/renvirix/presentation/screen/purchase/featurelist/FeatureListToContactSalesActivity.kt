package com.renvirix.presentation.screen.purchase.featurelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.data.enums.FeatureType
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.presentation.screen.purchase.blocker.BlockerViewModel
import com.renvirix.presentation.screen.purchase.contactsales.ContactSalesActivity
import com.renvirix.ui.activities.InventoryActivity_
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Feature-list step that leads to the contact-sales request: it tells a principal that the
 * school's plan (or trial) ends or has ended, lists the features of the plan, and Next opens
 * [ContactSalesActivity] for the school.
 *
 * Nothing here changes a plan. While the plan still runs (the screen is not
 * [ExpirationScreen.FeatureListAndContactSales.isExpired]) it is only a warning, and closing it
 * returns to the school. Once the plan has ended, closing, back and a finished request all leave
 * the school for the class picker through [BlockerViewModel.skipScreen], the same way as the
 * blocker does, so the expired school is never opened from here.
 */
class FeatureListToContactSalesActivity : BaseFeatureListActivity<BlockerViewModel>() {

    /**
     * The school id names the entry the warning was shown for; an expired plan cannot be
     * skipped.
     */
    override val viewModel by viewModel<BlockerViewModel> {
        parametersOf(
            intent.getStringExtra(EXTRA_SCHOOL_ID) ?: "",
            !isExpired,
        )
    }

    private val isExpired: Boolean by lazy { intent.getBooleanExtra(EXTRA_SHOW_AS_ALERT, true) }

    override fun title1(): String? = intent.getStringExtra(EXTRA_TITLE)

    override fun title2(): String? = intent.getStringExtra(EXTRA_SCHOOL_NAME)

    override fun title3(): String? = intent.getStringExtra(EXTRA_SCHOOL_PLAN)

    override fun subtitle1(): String? = intent.getStringExtra(EXTRA_SCHOOL_MESSAGE)

    override fun subtitle2(): String? = intent.getStringExtra(EXTRA_CONTACT_SALES_TITLE)

    /**
     * The features of the school's plan: a Basic school has only the features that are not
     * Plus, the other plans (the trial included) have them all.
     */
    override fun features(): List<FeatureType> {
        val plan = intent.getSerializableExtra(EXTRA_PURCHASED_FEATURE_TYPE) as? PurchasedFeatureType
            ?: PurchasedFeatureType.BASIC
        return super.features().filter { plan != PurchasedFeatureType.BASIC || !it.isPlus }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding.buttonNext.setText(R.string.feature_list_contact_sales)
        if (isExpired) {
            // The line that tells the plan has ended is shown as an alert.
            viewBinding.tvTitle2.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        }
        initViewModel()
    }

    private fun initViewModel() {
        viewModel.openInventoryScreenAction.observe(this, Observer {
            // The expired school was left: the class picker replaces this screen.
            if (it != null) {
                InventoryActivity_.intent(this).start()
                finish()
            }
        })
    }

    /**
     * Back does not call super: it takes the same way as the close icon.
     */
    override fun onBackPressed() {
        leaveScreen()
    }

    @OnClick(R.id.iv_close)
    fun onCloseClicked() {
        leaveScreen()
    }

    @OnClick(R.id.button_next)
    fun onNextClicked() {
        // Missing extras fall back to an empty id, no purchase and a principal's request.
        val schoolId = intent.getStringExtra(EXTRA_SCHOOL_ID) ?: ""
        val subscriptionId = intent.getStringExtra(EXTRA_SUBSCRIPTION_ID) ?: ""
        // "Ask me tomorrow" is offered only while the plan still runs.
        val isAskMeTomorrowEnabled = !isExpired &&
            intent.getBooleanExtra(EXTRA_IS_ASK_TOMORROW_ENABLED, false) &&
            intent.getBooleanExtra(EXTRA_IS_ASK_TOMORROW, false)
        val isPrincipal = intent.getBooleanExtra(EXTRA_IS_PRINCIPAL_SCHOOL, true)
        startActivityForResult(
            ContactSalesActivity.newIntent(this, schoolId, subscriptionId, isAskMeTomorrowEnabled, isPrincipal),
            ContactSalesActivity.REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request was sent (or put off): this step is done. Any other result keeps it open.
        if (resultCode == Activity.RESULT_OK && requestCode == ContactSalesActivity.REQUEST_CODE) {
            leaveScreen()
        }
    }

    /**
     * A plan that still runs: back to the school. An ended plan: the school is left for the
     * class picker.
     */
    private fun leaveScreen() {
        if (isExpired) {
            viewModel.skipScreen()
        } else {
            finish()
        }
    }

    companion object {

        /**
         * Copies every FeatureListAndContactSales field that the screen and the contact-sales
         * request use into extras.
         */
        fun newIntent(
            context: Context,
            featureListAndContactSales: ExpirationScreen.FeatureListAndContactSales,
        ) = Intent(context, FeatureListToContactSalesActivity::class.java).apply {
            putExtra(EXTRA_TITLE, featureListAndContactSales.title)
            putExtra(EXTRA_SCHOOL_NAME, featureListAndContactSales.schoolName)
            putExtra(EXTRA_SCHOOL_PLAN, featureListAndContactSales.schoolPlan)
            putExtra(EXTRA_SCHOOL_MESSAGE, featureListAndContactSales.schoolMessage)
            putExtra(EXTRA_CONTACT_SALES_TITLE, featureListAndContactSales.contactSalesTitle)
            putExtra(EXTRA_PURCHASED_FEATURE_TYPE, featureListAndContactSales.purchasedFeatureType)
            putExtra(EXTRA_IS_ASK_TOMORROW_ENABLED, featureListAndContactSales.isAskTomorrowEnabled)
            putExtra(EXTRA_IS_ASK_TOMORROW, featureListAndContactSales.isAskTomorrow)
            putExtra(EXTRA_SUBSCRIPTION_ID, featureListAndContactSales.subscriptionId)
            putExtra(EXTRA_SCHOOL_ID, featureListAndContactSales.schoolId)
            putExtra(EXTRA_IS_PRINCIPAL_SCHOOL, featureListAndContactSales.isPrincipalSchool)
            putExtra(EXTRA_SHOW_AS_ALERT, featureListAndContactSales.isExpired)
        }

        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SCHOOL_NAME = "EXTRA_SCHOOL_NAME"
        private const val EXTRA_SCHOOL_PLAN = "EXTRA_SCHOOL_PLAN"
        private const val EXTRA_SCHOOL_MESSAGE = "EXTRA_SCHOOL_MESSAGE"
        private const val EXTRA_CONTACT_SALES_TITLE = "EXTRA_CONTACT_SALES_TITLE"
        private const val EXTRA_PURCHASED_FEATURE_TYPE = "EXTRA_PURCHASED_FEATURE_TYPE"
        private const val EXTRA_IS_ASK_TOMORROW_ENABLED = "EXTRA_IS_ASK_TOMORROW_ENABLED"
        private const val EXTRA_IS_ASK_TOMORROW = "EXTRA_IS_ASK_TOMORROW"
        private const val EXTRA_SUBSCRIPTION_ID = "EXTRA_SUBSCRIPTION_ID"
        private const val EXTRA_SCHOOL_ID = "EXTRA_SCHOOL_ID"
        private const val EXTRA_IS_PRINCIPAL_SCHOOL = "EXTRA_IS_PRINCIPAL_SCHOOL"
        private const val EXTRA_SHOW_AS_ALERT = "EXTRA_SHOW_AS_ALERT"
    }
}
