package com.renvirix.utils

import android.content.Context
import com.renvirix.common.extension.getConnectivityStatus

/** Connectivity check for the screens (Java ones included). */
object NetworkUtil {

    /** True when the active network offers internet access. */
    @JvmStatic
    fun isInternetAvailable(context: Context?): Boolean = context?.getConnectivityStatus() == true
}
