/*
 * Shows a blocking screen described by an ExpirationScreen.Blocker. newIntent packs its id, three
 * titles, hint and skip flag into extras, and onCreate reads them back into the bound views. The
 * id and skip flag are passed to the view model through Koin parameters. Back press and the close
 * and maybe-later taps all call skipScreen. When openInventoryScreenAction emits a non-null value,
 * the activity opens the inventory screen and finishes.
 */
package com.renvirix.presentation.screen.purchase.blocker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.ui.activities.InventoryActivity_
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class BlockerActivity : BaseNewActivity<BlockerViewModel>() {
    @BindView(R.id.iv_close)
    lateinit var ivClose: ImageView

    @BindView(R.id.tv_title_1)
    lateinit var tvTitle1: TextView

    @BindView(R.id.tv_title_2)
    lateinit var tvTitle2: TextView

    @BindView(R.id.tv_title_3)
    lateinit var tvTitle3: TextView

    @BindView(R.id.tv_hint)
    lateinit var tvHint: TextView

    /**
     * A missing id becomes an empty string and a missing skip flag becomes true, so the screen
     * counts as skippable unless the intent says otherwise.
     */
    override val viewModel: BlockerViewModel by viewModel(parameters = {
        parametersOf(
            intent.getStringExtra(EXTRA_ID) ?: "",
            intent.getBooleanExtra(EXTRA_CAN_BE_SKIPPED, true),
        )
    })

    override fun getLayoutId() = R.layout.activity_blocker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent extra yields null, which the TextView shows as empty text, so the checks below
        // hide that title.
        tvTitle1.text = intent.getStringExtra(EXTRA_TITLE_1)
        tvTitle2.text = intent.getStringExtra(EXTRA_TITLE_2)
        tvTitle3.text = intent.getStringExtra(EXTRA_TITLE_3)
        tvHint.text = intent.getStringExtra(EXTRA_HINT)
        tvTitle1.visibleOrGone(visible = tvTitle1.text.isNotEmpty())
        tvTitle2.visibleOrGone(visible = tvTitle2.text.isNotEmpty())
        tvTitle3.visibleOrGone(visible = tvTitle3.text.isNotEmpty())

        initViewModel()
    }

    private fun initViewModel() {
        viewModel.openInventoryScreenAction.observe(this, Observer {
            // Null emissions are ignored, so only a real value navigates away.
            if (it != null) {
                InventoryActivity_.intent(this).start()
                // Finishing keeps the blocker out of the back stack once the inventory screen is
                // open.
                finish()
            }
        })
    }

    /**
     * super is not called, so back never closes the screen directly; leaving depends on the view
     * model.
     */
    override fun onBackPressed() {
        viewModel.skipScreen()
    }

    @OnClick(R.id.iv_close, R.id.tv_maybe_later)
    fun onSkipClicked() {
        viewModel.skipScreen()
    }

    companion object {
        const val REQUEST_CODE = 6
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_TITLE_1 = "EXTRA_TITLE_1"
        private const val EXTRA_TITLE_2 = "EXTRA_TITLE_2"
        private const val EXTRA_TITLE_3 = "EXTRA_TITLE_3"
        private const val EXTRA_HINT = "EXTRA_HINT"
        private const val EXTRA_CAN_BE_SKIPPED = "EXTRA_CAN_BE_SKIPPED"

        /**
         * The keys written here must match the ones read in onCreate and in the viewModel
         * parameters.
         */
        fun newIntent(context: Context, blocker: ExpirationScreen.Blocker) =
            Intent(context, BlockerActivity::class.java).apply {
                putExtra(EXTRA_ID, blocker.id)
                putExtra(EXTRA_TITLE_1, blocker.title1)
                putExtra(EXTRA_TITLE_2, blocker.title2)
                putExtra(EXTRA_TITLE_3, blocker.title3)
                putExtra(EXTRA_HINT, blocker.hint)
                putExtra(EXTRA_CAN_BE_SKIPPED, blocker.canBeSkipped)
            }
    }
}
