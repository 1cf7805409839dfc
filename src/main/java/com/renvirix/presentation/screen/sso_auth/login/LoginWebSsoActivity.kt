package com.renvirix.presentation.screen.sso_auth.login

import android.content.Context
import android.content.Intent
import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.web.BaseWebSsoActivity

/**
 * The web sign-in page of an SSO login, started for a result: the WebView loads the given url,
 * and the screen closes with RESULT_OK once the page redirects to its success address (the
 * caller then redeems the id it put in the url), or with RESULT_CANCELED on back or close.
 */
class LoginWebSsoActivity : BaseWebSsoActivity() {

    override val url: String
        get() = intent.getStringExtra(EXTRA_URL).orEmpty()

    override fun getLayoutId(): Int = R.layout.activity_web_sso

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun getIntent(context: Context, url: String): Intent =
            Intent(context, LoginWebSsoActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
