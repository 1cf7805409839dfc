package com.renvirix

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the device can receive push notifications: pushes reach the app only through a push
 * service provider's app (Google Play services, or Huawei Mobile Services on devices without
 * it), so without one there is nothing to register for.
 */
object NotificationServiceUtils {

    private val PUSH_PROVIDER_PACKAGES = listOf(
        "com.google.android.gms",
        "com.huawei.hwid"
    )

    @JvmStatic
    fun isAvailableNotificationService(context: Context): Boolean =
        PUSH_PROVIDER_PACKAGES.any { packageName -> isInstalledAndEnabled(context, packageName) }

    private fun isInstalledAndEnabled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
