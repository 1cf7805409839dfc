/*
 * Shows a contact-sales request form whose state lives in ContactSalesViewModel. The launching
 * Intent's extras are handed to the view model through Koin, and taps on the send button, the two
 * option rows, the ask-tomorrow link and the close item are forwarded to view-model methods.
 * LiveData observers push progress, enabled state, selection, button label, visibility and toast
 * messages back into the bound views. newIntent in the companion builds the Intent with the extras
 * the view model reads. When the view model emits a plan-calculator value, the activity opens a
 * formatted URL in a custom tab, in a plain browser, or shows a dialog that finishes the activity.
 */
package com.renvirix.presentation.screen.purchase.contactsales

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.TransitionManager
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.common.extension.dpToPx
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.ui.dividers.outline.RoundMode
import com.renvirix.ui.dividers.outline.RoundOutlineProvider
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.NewIntentUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ContactSalesActivity : BaseNewActivity<ContactSalesViewModel>() {

    /**
     * Created lazily on first access, reading extras positionally as id, purchase id, principal,
     * ask-me-tomorrow and up-selling, so this order must match the parameters the view model's
     * Koin definition takes. Missing strings become empty strings, a missing principal flag
     * defaults to true and the other flags default to false.
     */
    override val viewModel: ContactSalesViewModel by viewModel {
        parametersOf(
            intent.getStringExtra(EXTRA_ID) ?: "",
            intent.getStringExtra(EXTRA_PURCHASE_ID) ?: "",
            intent.getBooleanExtra(EXTRA_IS_PRINCIPAL, true),
            intent.getBooleanExtra(EXTRA_IS_ASK_ME_TOMORROW_ENABLED, false),
            intent.getBooleanExtra(EXTRA_IS_UP_SELLING, false)
        )
    }

    /**
     * These lateinit fields are filled by ButterKnife binding against the layout from getLayoutId,
     * and reading one before that binding throws.
     */
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.fl_progress_layout) lateinit var flProgress: FrameLayout
    @BindView(R.id.cl_root) lateinit var clRoot: ConstraintLayout
    @BindView(R.id.btn_send) lateinit var btnSend: Button
    @BindView(R.id.tv_ask_tomorrow) lateinit var tvAskTomorrow: TextView

    @BindView(R.id.cb_order_plus) lateinit var cbOrderPlus: CheckBox
    @BindView(R.id.tv_order_plus) lateinit var tvOrderPlus: TextView
    @BindView(R.id.cl_order_plus) lateinit var clOrderPlus: ConstraintLayout
    @BindView(R.id.view_order_plus_button) lateinit var viewOrderPlusButton: View

    @BindView(R.id.cb_downgrade_to_basic) lateinit var cbDowngradeToBasic: CheckBox
    @BindView(R.id.tv_downgrade_to_basic) lateinit var tvDowngradeToBasic: TextView
    @BindView(R.id.cl_downgrade_to_basic) lateinit var clDowngradeToBasic: ConstraintLayout
    @BindView(R.id.view_downgrade_to_basic_button) lateinit var viewDowngradeToBasic: View

    override fun getLayoutId(): Int = R.layout.activity_plus_demo_submit_subcription_request

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initToolbar runs first because it inflates the close menu item that the
        // isAskMeTomorrowEnabled observer later shows or hides.
        initToolbar()
        initViews()
        initViewModel()
    }

    private fun initToolbar() {
        toolbar.apply {
            inflateMenu(R.menu.menu_close)
            // The close action counts as a skip, like the ask-tomorrow link, while the navigation
            // icon finishes without notifying the view model.
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_close -> {
                        viewModel.onSkipClicked()
                        true
                    }
                    else -> false
                }
            }

            setNavigationOnClickListener {
                finish()
            }
        }
    }

    private fun initViews() {
        // OR-ing the flag adds the underline while keeping the text view's existing paint flags.
        tvAskTomorrow.paintFlags = tvAskTomorrow.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        viewOrderPlusButton.apply {
            // clipToOutline makes the view draw only inside the 10dp rounded outline.
            outlineProvider = RoundOutlineProvider(10.dpToPx(), RoundMode.ALL)
            clipToOutline = true
        }

        viewDowngradeToBasic.apply {
            outlineProvider = RoundOutlineProvider(10.dpToPx(), RoundMode.ALL)
            clipToOutline = true
        }
    }

    private fun initViewModel() {
        viewModel.showProgress.observe(this, Observer {
            it?.let {
                // The view counts as shown only when it is VISIBLE. Only a real change is
                // animated: emitting true while it is already VISIBLE does nothing, so repeated
                // emissions don't restart the fade.
                if ((flProgress.visibility == View.VISIBLE) != it) {

                    // The transition has to begin before the visibility change so the fade
                    // captures it, and the fade is limited to the progress overlay.
                    TransitionManager.beginDelayedTransition(
                        clRoot,
                        Fade().addTarget(flProgress)
                    )

                    with(flProgress) {
                        visibility = if (it) View.VISIBLE else View.GONE
                    }
                }
            }
        })

        viewModel.isSendButtonEnabled.observe(this, Observer {
            it?.let {
                btnSend.isEnabled = it
            }
        })

        viewModel.requestSubmittedAction.observe(this, Observer {
            it?.let {
                // true shows the success message and false the server error; null emissions are
                // ignored, like in every observer here.
                val msgResId = if (it) {
                    R.string.msg_sent_successfully
                } else {
                    R.string.server_error_message
                }

                Toast.makeText(this, msgResId, Toast.LENGTH_LONG).show()
            }

        })

        viewModel.isAskMeTomorrowEnabled.observe(this, Observer {
            it?.let {
                tvAskTomorrow.isVisible = it
                // Hides the close item together with the ask-tomorrow link, so skipping is offered
                // in both places or in neither.
                toolbar.menu?.findItem(R.id.action_close)?.isVisible = it
            }
        })

        viewModel.isOrderPlusSelected.observe(this, Observer {
            it?.let {
                // The checkbox only mirrors the emitted value; taps reach the view model through
                // the overlay view's click handler. The selected state and bold typeface follow
                // the same value.
                cbOrderPlus.isChecked = it
                clOrderPlus.isSelected = it
                tvOrderPlus.isSelected = it
                tvOrderPlus.setTypeface(null, if (it) Typeface.BOLD else Typeface.NORMAL)
            }
        })

        viewModel.isDowngradeToBasicSelected.observe(this, Observer {
            it?.let {
                cbDowngradeToBasic.isChecked = it
                clDowngradeToBasic.isSelected = it
                tvDowngradeToBasic.isSelected = it
                tvDowngradeToBasic.setTypeface(null, if (it) Typeface.BOLD else Typeface.NORMAL)
            }
        })

        viewModel.buttonType.observe(this, Observer {
            it?.let {
                // This when has no else branch, so adding a ButtonType needs a matching label
                // here.
                val resId = when (it) {
                    ContactSalesViewModel.ButtonType.Send -> R.string.send
                    ContactSalesViewModel.ButtonType.Next -> R.string.next_button
                }
                btnSend.setText(resId)
            }
        })

        viewModel.showDowngradeToBasic.observe(this, Observer {
            it?.let {
                clDowngradeToBasic.isVisible = it
            }
        })

        viewModel.openWebPlanCalculatorAction.observe(this, Observer {
            it?.let {
                // The emitted value is formatted into the url_upgrade_plan string resource.
                val url = getString(R.string.url_upgrade_plan, it)

                // Prefer a custom tab; fall back to a plain browser if none is available
                CustomTabsHelper.getPackageNameToUse(this)?.let {
                    // Inside this block `it` is the custom-tab package name returned by
                    // CustomTabsHelper, not the emitted value. If launching the tab throws
                    // ActivityNotFoundException, the plain browser path is used instead.
                    val intent = NewIntentUtils.getCustomTabIntent(it, this)
                    try {
                        intent.launchUrl(this, Uri.parse(url))
                    } catch (ex: ActivityNotFoundException) {
                        openBrowser(url)
                    }
                } ?: openBrowser(url)
            }
        })
    }

    /**
     * Checking resolveActivity before startActivity means the dialog is shown instead of an
     * exception when no app can view the URL. The dialog's callback finishes this activity.
     */
    private fun openBrowser(it: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
        when {
            intent.resolveActivity(packageManager) != null -> startActivity(intent)
            else -> {
                DialogUtils.createAndShowDialog(
                    this,
                    getString(R.string.please_install_web_browser),
                    getString(R.string.oops),
                    { finish() },
                    false
                )
            }
        }
    }

    /**
     * Each click handler only forwards to the view model; the resulting state comes back through
     * the observers in initViewModel.
     */
    @OnClick(R.id.tv_ask_tomorrow)
    fun onAskMeTomorrowClicked() {
        viewModel.onSkipClicked()
    }

    @OnClick(R.id.btn_send)
    fun onSendClicked() {
        viewModel.onSendClicked()
    }

    @OnClick(R.id.view_order_plus_button)
    fun onOrderPlusClicked() {
        viewModel.onOrderPlusClicked()
    }

    @OnClick(R.id.view_downgrade_to_basic_button)
    fun onDowngradeToBasicClicked() {
        viewModel.onDowngradeToBasicClicked()
    }

    companion object {

        const val REQUEST_CODE = 54

        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_PURCHASE_ID = "EXTRA_PURCHASE_ID"
        private const val EXTRA_IS_PRINCIPAL = "EXTRA_IS_PRINCIPAL"
        private const val EXTRA_IS_ASK_ME_TOMORROW_ENABLED = "EXTRA_IS_ASK_ME_TOMORROW_ENABLED"
        private const val EXTRA_IS_UP_SELLING = "EXTRA_IS_UP_SELLING"

        /**
         * The parameter order here (ask-me-tomorrow before principal) differs from the order the
         * view model reads them. Both are Booleans, so swapped arguments still compile.
         * isUpSelling defaults to false, the same default used when the extra is read.
         */
        fun newIntent(
            context: Context,
            id: String,
            purchaseId: String,
            isAskMeTomorrowEnabled: Boolean,
            isPrincipal: Boolean,
            isUpSelling: Boolean = false
        ) =
            Intent(context, ContactSalesActivity::class.java)
                .also {
                    with(it) {
                        putExtra(EXTRA_ID, id)
                        putExtra(EXTRA_PURCHASE_ID, purchaseId)
                        putExtra(EXTRA_IS_ASK_ME_TOMORROW_ENABLED, isAskMeTomorrowEnabled)
                        putExtra(EXTRA_IS_PRINCIPAL, isPrincipal)
                        putExtra(EXTRA_IS_UP_SELLING, isUpSelling)
                    }
                }
    }
}
