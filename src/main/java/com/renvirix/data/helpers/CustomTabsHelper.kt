package com.renvirix.data.helpers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService

/**
 * Finds the browser that opens links in a Custom Tab.
 */
object CustomTabsHelper {

    private const val PROBE_URL = "http://www.example.com"

    /**
     * The package of the browser to open a Custom Tab with: the default browser when it supports
     * Custom Tabs, otherwise the first one that does; null when no installed browser does.
     */
    @JvmStatic
    fun getPackageNameToUse(context: Context): String? {
        val packageManager = context.packageManager
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(PROBE_URL))
        val defaultBrowser = packageManager.resolveActivity(viewIntent, 0)?.activityInfo?.packageName
        val browsers = packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_ALL)
            .mapNotNull { it.activityInfo?.packageName }
            .distinct()
        val withCustomTabs = browsers.filter { packageName ->
            val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName)
            packageManager.resolveService(serviceIntent, 0) != null
        }
        return when {
            defaultBrowser != null && defaultBrowser in withCustomTabs -> defaultBrowser
            else -> withCustomTabs.firstOrNull()
        }
    }
}
