/*
 * Shows the same locked-features list, but the next button opens a web page for the given class id
 * instead of another screen. The intent from newIntent carries the id and several boolean flags.
 * The max-only flag changes the title and upgrade texts. The school-holder flag picks which URL
 * resource is formatted with the id. The page opens in a custom tab when a suitable package is
 * found and falls back to the plain browser otherwise. A result of RESULT_OK for request code 54
 * closes the screen.
 */
package com.renvirix.presentation.screen.purchase.disabled

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.common.extension.openBrowser
import com.renvirix.data.enums.FeatureType
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.presentation.adapter.features.FeaturesListAdapter
import com.renvirix.presentation.base.activity.ButterKnifeActivity
import com.renvirix.utils.NewIntentUtils

class DisabledFeatureListToContactSalesActivity : ButterKnifeActivity() {

    companion object {
        const val REQUEST_CODE = 321

        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_IS_PRINCIPAL = "EXTRA_IS_PRINCIPAL"
        private const val EXTRA_IS_ONLY_FOR_MAX = "EXTRA_IS_ONLY_FOR_MAX"
        private const val EXTRA_IS_SCHOOL_HOLDER = "EXTRA_IS_SCHOOL_HOLDER"

        /**
         * classId is stored under EXTRA_ID and is required by onNextClicked; the optional flags
         * default to false.
         */
        fun newIntent(
            context: Context,
            classId: String,
            isPrincipal: Boolean,
            isOnlyForMax: Boolean = false,
            isSchoolHolder: Boolean = false
        ) = Intent(context, DisabledFeatureListToContactSalesActivity::class.java).apply {
            putExtra(EXTRA_ID, classId)
            putExtra(EXTRA_IS_PRINCIPAL, isPrincipal)
            putExtra(EXTRA_IS_ONLY_FOR_MAX, isOnlyForMax)
            putExtra(EXTRA_IS_SCHOOL_HOLDER, isSchoolHolder)
        }
    }

    @BindView(R.id.rv_features)
    lateinit var rvFeatures: RecyclerView

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.tv_upgrade)
    lateinit var tvUpgrade: TextView


    override fun getLayoutId(): Int = R.layout.activity_disabled_feature_admin_teacher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAdapter()
        initViews()
    }

    private fun initViews() {
        // A missing extra reads as false, so the layout's default texts stay unless the caller
        // passed true.
        if (intent.getBooleanExtra(EXTRA_IS_ONLY_FOR_MAX, false)) {
            tvTitle.text = getString(R.string.feature_is_only_for_max)
            tvUpgrade.text = getString(R.string.upgrade_to_unlock_features)
        }
    }

    private fun initAdapter() {
        val adapter = FeaturesListAdapter()
        rvFeatures.layoutManager = LinearLayoutManager(this)
        rvFeatures.adapter = adapter

        // The list keeps all feature types unless BuildConfig.IS_PORTFOLIO_AVAILABLE is false, in
        // which case only PORTFOLIO is removed.
        val list = FeatureType.values().filter { if (BuildConfig.IS_PORTFOLIO_AVAILABLE) true else it != FeatureType.PORTFOLIO }

        adapter.submitList(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen closes only when both conditions hold; a cancelled result or any other
        // request code leaves it open.
        if (resultCode == Activity.RESULT_OK && requestCode == 54) {
            finish()
        }
    }

    @OnClick(R.id.btn_back)
    fun onCloseClicked() {
        finish()
    }

    @OnClick(R.id.btn_next)
    fun onNextClicked() {
        // With no id in the intent, the early return makes the tap do nothing.
        val idStr: String = intent.getStringExtra(EXTRA_ID) ?: return
        // When the school-holder flag is true the id fills url_price_calculator, otherwise it
        // fills url_upgrade_plan; in both cases the id is the single format argument.
        val webUrl = if (intent.getBooleanExtra(EXTRA_IS_SCHOOL_HOLDER, false)) {
            getString(R.string.url_price_calculator, idStr)
        } else {
            getString(R.string.url_upgrade_plan, idStr)
        }

        // A null package name means no custom-tab handler was chosen, so the URL goes straight to
        // openBrowser.
        val packageNameToUse = CustomTabsHelper.getPackageNameToUse(this)
        if (packageNameToUse == null) {
            openBrowser(webUrl)
        } else {
            val customTabIntent = NewIntentUtils.getCustomTabIntent(packageNameToUse, this)
            try {
                // launchUrl can throw ActivityNotFoundException when no activity can handle the
                // intent; the catch retries with openBrowser so the tap still opens the page.
                customTabIntent.launchUrl(this, Uri.parse(webUrl))
            } catch (e: ActivityNotFoundException) {
                openBrowser(webUrl)
            }
        }
    }
}
