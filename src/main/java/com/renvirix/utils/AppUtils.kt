package com.renvirix.utils

import android.content.Context
import android.content.pm.PackageManager

/** Facts about the installed app. */
object AppUtils {

    /** The installed version name ("5.8.1"), or "" when the package cannot be read. */
    @JvmStatic
    fun getBuildVersionName(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
}
