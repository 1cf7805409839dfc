package com.renvirix.utils

import android.content.Context
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.renvirix.R

/** Custom tabs: web pages shown inside the app's task, in the app's colours. */
object NewIntentUtils {

    /** A custom-tabs intent bound to the browser [packageName] (see CustomTabsHelper). */
    @JvmStatic
    fun getCustomTabIntent(packageName: String, context: Context): CustomTabsIntent {
        val colors = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(colors)
            .setShowTitle(true)
            .build()
        customTabsIntent.intent.setPackage(packageName)
        return customTabsIntent
    }
}
