package com.renvirix.presentation.screen.sso_auth.register

import android.content.Context
import android.content.Intent
import com.renvirix.R
import com.renvirix.presentation.screen.sso_auth.web.BaseWebSsoActivity

/**
 * The web page of a sign-up through an SSO provider, started for a result by
 * [RegisterWithSsoFragment]: the WebView loads the given url, and the screen closes with RESULT_OK
 * once the page redirects to its success address (registration then redeems the token it put in
 * the url), or with RESULT_CANCELED on back or close.
 */
class RegisterWebSsoActivity : BaseWebSsoActivity() {

    override val url: String
        get() = intent.getStringExtra(EXTRA_URL).orEmpty()

    override fun getLayoutId(): Int = R.layout.activity_web_sso

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun getIntent(context: Context, url: String): Intent =
            Intent(context, RegisterWebSsoActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
