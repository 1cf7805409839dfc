/*
 * Shows the list of feature types as a locked-features screen and, on the next button, hands the
 * user to a blocker screen that tells them to contact their admin. The launching intent carries
 * one flag. onCreate fills the list first, then initViews swaps the title and upgrade texts when
 * that flag is set. The back button simply closes the screen. The next button builds an
 * ExpirationScreen.Blocker, starts BlockerActivity with it and closes this screen.
 */
package com.renvirix.presentation.screen.purchase.disabled

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.data.enums.FeatureType
import com.renvirix.presentation.adapter.features.FeaturesListAdapter
import com.renvirix.presentation.base.activity.ButterKnifeActivity
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.presentation.screen.purchase.blocker.BlockerActivity

class DisabledFeatureListToBlockerActivity : ButterKnifeActivity() {

    companion object {
        const val REQUEST_CODE = 322

        private const val EXTRA_IS_ONLY_FOR_MAX = "EXTRA_IS_ONLY_FOR_MAX"

        /**
         * The flag defaults to false, so callers that omit it keep the layout's own title and
         * upgrade texts.
         */
        fun newIntent(context: Context, isOnlyForMax: Boolean = false) =
            Intent(context, DisabledFeatureListToBlockerActivity::class.java).apply {
                putExtra(EXTRA_IS_ONLY_FOR_MAX, isOnlyForMax)
            }
    }

    @BindView(R.id.rv_features)
    lateinit var rvFeatures: RecyclerView

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.tv_upgrade)
    lateinit var tvUpgrade: TextView


    override fun getLayoutId(): Int = R.layout.activity_disabled_feature_admin_teacher

    @OnClick(R.id.btn_back)
    fun onCloseClicked() {
        finish()
    }

    @OnClick(R.id.btn_next)
    fun onNextClicked() {
        // Only the second and fourth arguments carry text, both taken from string resources, and
        // the fifth is true.
        val blocker = ExpirationScreen.Blocker(
                "",
                getString(R.string.feature_is_only_for_plus_max),
                "",
                getString(R.string.please_contact_your_admin_to_upgrade_plan),
                true,
                ""
        )
        startActivity(BlockerActivity.newIntent(this, blocker))
        // Finishing after the start takes this screen off the back stack, so leaving the blocker
        // returns to whoever opened this screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAdapter()
        initViews()
    }

    private fun initViews() {
        // A missing extra reads as false, so the texts are replaced only when the flag was
        // explicitly set to true.
        if (intent.getBooleanExtra(EXTRA_IS_ONLY_FOR_MAX, false)) {
            tvTitle.text = getString(R.string.feature_is_only_for_max)
            tvUpgrade.text = getString(R.string.upgrade_to_unlock_features)
        }
    }

    private fun initAdapter() {
        val adapter = FeaturesListAdapter()
        rvFeatures.layoutManager = LinearLayoutManager(this)
        rvFeatures.adapter = adapter

        // Every FeatureType is kept when BuildConfig.IS_PORTFOLIO_AVAILABLE is true; otherwise
        // only PORTFOLIO is dropped, and the rest keep their declaration order, so values A,
        // PORTFOLIO, B give [A, B].
        val list = FeatureType.values().filter { if (BuildConfig.IS_PORTFOLIO_AVAILABLE) true else it != FeatureType.PORTFOLIO }

        adapter.submitList(list)
    }
}
