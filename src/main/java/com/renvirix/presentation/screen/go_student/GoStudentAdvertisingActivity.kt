package com.renvirix.presentation.screen.go_student

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.openBrowser
import com.renvirix.common.extension.parseToDateAndAddOneYear
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.databinding.ActivityGoStudentAdvertisingBinding
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.settings.SettingsFacade
import com.renvirix.settings.SettingsFacade_
import com.renvirix.utils.NewIntentUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The tutoring partner's offer of a free trial lesson, opened from the main screen's banner
 * ("book"). It greets the signed-in user and offers two answers:
 * - book: the partner's booking page ([R.string.go_student_booking_url]) opens in a custom tab or
 *   the browser; the app itself sends nothing to the partner;
 * - no, thanks: tracked like a rejection on the banner.
 * Either answer moves the stored advertising time one year on, the same way closing or rejecting
 * the banner does, so the offer is not shown again before then. Closing the screen answers
 * nothing: the banner may come back.
 */
class GoStudentAdvertisingActivity : BaseNewActivity<GoStudentAdvertisingViewModel>() {

    override val viewModel: GoStudentAdvertisingViewModel by viewModel()

    private val binding: ActivityGoStudentAdvertisingBinding by viewBinding(CreateMethod.BIND)

    private val settingsFacade: SettingsFacade by lazy { SettingsFacade_.getInstance_(this) }

    override fun getLayoutId(): Int = R.layout.activity_go_student_advertising

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // A user without a first name is greeted without one.
        val firstName = settingsFacade.user?.firstName
        binding.tvGreeting.text = if (firstName.isNullOrBlank()) {
            getString(R.string.go_student_offer_greeting_no_name)
        } else {
            getString(R.string.go_student_offer_greeting, firstName)
        }

        binding.ivClose.setOnClickListener { finish() }

        binding.btnReject.setOnClickListener {
            moveAdvertisingTimeToForward()
            trackingClient.track(REJECT_ADVERTISING_EVENT, emptyMap())
            finish()
        }

        binding.btnBook.setOnClickListener {
            moveAdvertisingTimeToForward()
            openBookingPage(getString(R.string.go_student_booking_url))
        }
    }

    /** Stores the current advertising time moved one year forward (an empty time stays empty). */
    private fun moveAdvertisingTimeToForward() {
        settingsFacade.goStudentAdvertisingTime = settingsFacade.goStudentAdvertisingTime
            .parseToDateAndAddOneYear()
    }

    /**
     * A custom tab when a provider is installed, otherwise (or when it fails to start) the plain
     * browser; the screen closes once the page is open. Without any browser, openBrowser tells so
     * and closes the screen when the user confirms.
     */
    private fun openBookingPage(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (browserIntent.resolveActivity(packageManager) == null) {
            openBrowser(url)
            return
        }
        val packageNameToUse = CustomTabsHelper.getPackageNameToUse(this)
        try {
            if (packageNameToUse != null) {
                NewIntentUtils.getCustomTabIntent(packageNameToUse, this).launchUrl(this, Uri.parse(url))
            } else {
                startActivity(browserIntent)
            }
        } catch (e: ActivityNotFoundException) {
            startActivity(browserIntent)
        }
        finish()
    }

    companion object {
        private const val REJECT_ADVERTISING_EVENT = "RejectGoStudentAdvertising"

        fun newIntent(context: Context): Intent = Intent(context, GoStudentAdvertisingActivity::class.java)
    }
}
