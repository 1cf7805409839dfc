package com.renvirix.presentation.screen.sso_auth.web

import android.net.Uri
import com.renvirix.presentation.base.viewmodel.BaseViewModel

class WebSsoViewModel : BaseViewModel() {

    /**
     * Progress starts visible, so the overlay covers the WebView until the first page finishes.
     */
    init {
        showProgressLiveData.value = true
    }

    fun onBackPressed() {
        // false closes without success; true is used only after a success redirect.
        popActionLiveData.value = false
    }

    fun onPageStarted() {
        showProgressLiveData.value = true
    }

    fun onPageFinished() {
        showProgressLiveData.value = false
    }

    // Closes the screen with a positive result once the SSO flow redirects to its success page,
    // whose path ends in "sso-success"
    fun onUrlLoading(url: String) {
        if (Uri.parse(url).lastPathSegment == "sso-success") {
            popActionLiveData.value = true
        }
    }

}
