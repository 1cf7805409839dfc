/*
 * Shows a feature-list screen whose titles come from intent extras, then hands off to the blocker
 * screen. `newIntent` copies every field of a `FeatureListAndBlocker` into extras. The title
 * getters and the view model factory read the feature-list part back. The Next click reads the
 * blocker part back, builds a `Blocker`, starts `BlockerActivity` and closes this screen.
 */
package com.renvirix.presentation.screen.purchase.featurelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.presentation.screen.purchase.blocker.BlockerActivity
import com.renvirix.presentation.screen.purchase.contactsales.ContactSalesViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FeatureListToBlockerActivity : BaseFeatureListActivity<ContactSalesViewModel>() {

    /**
     * The factory takes the id from the launching intent and uses an empty string when it is
     * absent. The other four arguments are fixed for this screen.
     */
    override val viewModel by viewModel<ContactSalesViewModel> {
        val id = intent.getStringExtra(EXTRA_ID) ?: ""
        parametersOf(id, "", true, false, true)
    }

    /**
     * Each title getter returns null when its extra was not put. The base class decides how a null
     * title is shown.
     */
    override fun title1(): String? = intent.getStringExtra(EXTRA_TITLE_1)

    override fun title2(): String? = intent.getStringExtra(EXTRA_TITLE_2)

    override fun title3(): String? = intent.getStringExtra(EXTRA_TITLE_3)

    override fun subtitle1(): String? = intent.getStringExtra(EXTRA_SUBTITLE_1)

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        // This screen sets only one subtitle, so the second subtitle view is removed from the
        // layout rather than left empty.
        viewBinding.tvSubtitle2.visibility = View.GONE
    }

    @OnClick(R.id.button_next)
    fun onNextClicked() {
        // Any missing extra becomes an empty string, so `Blocker` always receives non-null text.
        val id = intent.getStringExtra(EXTRA_ID) ?: ""
        val t1 = intent.getStringExtra(EXTRA_BLOCKER_TITLE_1) ?: ""
        val t2 = intent.getStringExtra(EXTRA_BLOCKER_TITLE_2) ?: ""
        val t3 = intent.getStringExtra(EXTRA_BLOCKER_TITLE_3) ?: ""
        val hint = intent.getStringExtra(EXTRA_BLOCKER_HINT) ?: ""

        // The arguments are positional, so their order must match the `Blocker` constructor: three
        // titles, the hint, a flag, then the id.
        val blocker = ExpirationScreen.Blocker(t1, t2, t3, hint, true, id)
        startActivity(
            BlockerActivity.newIntent(this, blocker)
        )
        // Finishing here takes this screen off the back stack, so pressing back on the blocker
        // does not return to the feature list.
        finish()
    }

    companion object {

        /**
         * This is the only place these extras are written. Every key must match the key its getter
         * reads above, or that getter returns null.
         */
        fun newIntent(
            context: Context,
            featureListAndBlocker: ExpirationScreen.FeatureListAndBlocker,
        ) = Intent(context, FeatureListToBlockerActivity::class.java).apply {
                putExtra(EXTRA_ID, featureListAndBlocker.id)
                putExtra(EXTRA_TITLE_1, featureListAndBlocker.featureListTitle1)
                putExtra(EXTRA_TITLE_2, featureListAndBlocker.featureListTitle2)
                putExtra(EXTRA_TITLE_3, featureListAndBlocker.featureListTitle3)
                putExtra(EXTRA_SUBTITLE_1, featureListAndBlocker.featureListTitleSubtitle1)
                putExtra(EXTRA_BLOCKER_TITLE_1, featureListAndBlocker.blockerTitle1)
                putExtra(EXTRA_BLOCKER_TITLE_2, featureListAndBlocker.blockerTitle2)
                putExtra(EXTRA_BLOCKER_TITLE_3, featureListAndBlocker.blockerTitle3)
                putExtra(EXTRA_BLOCKER_HINT, featureListAndBlocker.blockerHint)
        }

        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_TITLE_1 = "EXTRA_TITLE_1"
        private const val EXTRA_TITLE_2 = "EXTRA_TITLE_2"
        private const val EXTRA_TITLE_3 = "EXTRA_TITLE_3"
        private const val EXTRA_SUBTITLE_1 = "EXTRA_SUBTITLE_1"
        private const val EXTRA_BLOCKER_TITLE_1 = "EXTRA_BLOCKER_TITLE_1"
        private const val EXTRA_BLOCKER_TITLE_2 = "EXTRA_BLOCKER_TITLE_2"
        private const val EXTRA_BLOCKER_TITLE_3 = "EXTRA_BLOCKER_TITLE_3"
        private const val EXTRA_BLOCKER_HINT = "EXTRA_BLOCKER_HINT"

        const val REQUEST_CODE = 320
    }
}
