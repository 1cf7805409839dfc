package com.renvirix.presentation.screen.sso_auth.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.login.univention.UniventionSelectSchoolFragment
import com.renvirix.presentation.screen.sso_auth.login.untis.UntisSelectSchoolFragment
import com.renvirix.ui.activities.LocalizationActivity

/**
 * Lets the user pick the school an SSO login goes through, for the provider given as [SsoType]:
 * it opens on the provider's select-school screen, which leads to the school search. The picked
 * school comes back with RESULT_OK in [SSO_SCHOOL_INFO_EXTRA] (an `SsoSchoolInfo` of the
 * provider's type); back or close ends it with RESULT_CANCELED.
 */
class SsoSearchSchoolActivity : LocalizationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_search_school)
        // After a recreation the fragment manager restores the screen that was shown.
        if (savedInstanceState == null) {
            val (fragment, tag) = when (ssoType()) {
                SsoType.UNTIS -> UntisSelectSchoolFragment.newInstance() to "UntisSelectSchoolFragment"
                SsoType.UNIVENTION -> UniventionSelectSchoolFragment.newInstance() to "UniventionSelectSchoolFragment"
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag)
                .commit()
        }
    }

    private fun ssoType(): SsoType =
        intent.getStringExtra(EXTRA_SSO_TYPE)
            ?.let { name -> SsoType.values().firstOrNull { it.name == name } }
            ?: SsoType.UNTIS

    companion object {
        const val SSO_SCHOOL_INFO_EXTRA = "SSO_SCHOOL_INFO_EXTRA"
        private const val EXTRA_SSO_TYPE = "EXTRA_SSO_TYPE"

        fun newIntent(context: Context, ssoType: SsoType): Intent =
            Intent(context, SsoSearchSchoolActivity::class.java).putExtra(EXTRA_SSO_TYPE, ssoType.name)
    }
}
