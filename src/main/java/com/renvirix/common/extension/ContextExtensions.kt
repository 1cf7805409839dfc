/*
 * Provides extension helpers on Context, Activity and Fragment for screen metrics, dp conversion,
 * network checks, tinted or resized drawables, the soft keyboard and opening URLs. Each Fragment
 * variant forwards to its Activity or Context twin through the host, or returns null when the
 * fragment is detached. URLs go first to a Custom Tab when a package is found. Otherwise they go
 * to a plain ACTION_VIEW intent, which shows an error dialog and finishes the screen when nothing
 * can handle it.
 */
package com.renvirix.common.extension

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment

import com.renvirix.R
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.NewIntentUtils

fun Context.getStatusBarHeight(): Int {
    // The status bar height is looked up by name among the system's dimension resources. An id of
    // 0 means it was not found, so the function returns 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * A new Point is filled with the default display's size in pixels on each call. Calling the width
 * helper and then the height helper does the lookup twice.
 */
fun Context.getWindowDimensions(): Point {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size
}

fun Context.getWindowWidth() = getWindowDimensions().x

fun Context.getWindowHeight() = getWindowDimensions().y

/**
 * Adding ROUNDING and then truncating rounds to the nearest pixel for non-negative input. For
 * example, 3dp at density 2.625 gives 7.875 + 0.5 = 8.375, which becomes 8.
 */
fun Context.dpToPx(dp: Float) = (dp * resources.displayMetrics.density + ROUNDING).toInt()

fun Context.getConnectivityStatus(): Boolean {
    // If the connectivity service is unavailable, the device is reported as offline.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // No active network gives null capabilities, and comparing with true turns that into
        // false. Only the INTERNET capability is checked, not whether the connection was
        // validated.
        networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    } else {
        val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
        // Before API 23, only Wi-Fi, mobile and WiMAX count as connected. Any other network type
        // returns false.
        activeNetwork.type == ConnectivityManager.TYPE_WIFI ||
            activeNetwork.type == ConnectivityManager.TYPE_MOBILE ||
            activeNetwork.type == ConnectivityManager.TYPE_WIMAX
    }
}

/**
 * Context has its own member getDrawable(int), and a member wins over an extension. So a call with
 * only resId reaches the platform method, and this function runs only when size or color is
 * passed. The color is a color int, not a resource id.
 */
fun Context.getDrawable(resId: Int, size: Int = 0, color: Int = 0): Drawable? {
    var drawable = ContextCompat.getDrawable(this, resId)
    // Mutating first keeps the color filter from spreading to other drawables that share the same
    // resource's constant state.
    drawable?.mutate()
    if (size > 0) {
        val bitmap = drawable?.toBitmap()
        if (bitmap != null) {
            // The drawable is rasterized and scaled to a size by size pixel square, so the aspect
            // ratio is not kept. The result replaces the drawable as a BitmapDrawable.
            val resizedBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
            drawable = BitmapDrawable(resources, resizedBitmap)
        }
    }
    // A color of 0 means no tint, so a fully transparent color can't be applied here.
    if (color != 0) {
        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
    return drawable
}

fun Context.color(@ColorRes colorRes: Int) =
    ContextCompat.getColor(this, colorRes)

fun Context.drawable(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(this, drawableRes)

/**
 * Returns null without doing anything when the fragment is not attached to an activity.
 */
fun Fragment.hideKeyboard(): Unit? {
    return activity?.let {
        it.hideKeyboard()
    }
}

fun Activity.hideKeyboard() {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token comes from the currently focused view.
    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}

fun Fragment.showKeyboard(): Unit? {
    return context?.let {
        it.showKeyboard()
    }
}

fun Context.showKeyboard() {
    // The keyboard is toggled rather than shown, so calling this while the keyboard is already
    // open can close it.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun Context.showSoftKeyboard(view: View) {
    val inputMethodManager =
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputMethodManager?.showSoftInput(view, 0)
}

/** Shows the keyboard for [view], from a screen that is not a context itself. */
@JvmName("showSoftKeyboardIn")
fun showSoftKeyboard(context: Context, view: View) = context.showSoftKeyboard(view)

fun Activity.openBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // With no activity able to handle the intent, the user gets a dialog instead. Its callback
    // finishes this activity. The return stops startActivity from running with no handler.
    if (intent.resolveActivity(packageManager) == null) {
        DialogUtils.createAndShowDialog(
            context = this,
            message = getString(R.string.please_install_web_browser),
            title = getString(R.string.oops),
            callback = {
                finish()
            },
            needCancel = false
        )
        return
    }
    startActivity(intent)
}

fun Fragment.openBrowser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // requireActivity and requireContext throw if the fragment is detached. The dialog callback
    // finishes the host activity only if the fragment is still attached when it runs.
    if (intent.resolveActivity(requireActivity().packageManager) == null) {
        DialogUtils.createAndShowDialog(
            context = requireContext(),
            message = getString(R.string.please_install_web_browser),
            title = getString(R.string.oops),
            callback = {
                activity?.finish()
            },
            needCancel = false
        )
        return
    }
    startActivity(intent)
}

fun Fragment.launchUrl(url: String) {
    // A null package means no Custom Tabs provider was found, so the plain browser path is used.
    val packageName = CustomTabsHelper.getPackageNameToUse(requireContext())

    if (packageName == null) {
        openBrowser(url)
    } else {
        val customTabsIntent: CustomTabsIntent =
            NewIntentUtils.getCustomTabIntent(packageName, requireContext())
        try {
            customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            openBrowser(url)
        }
    }
}

/**
 * Added before truncation in dpToPx so the result rounds to the nearest pixel instead of down.
 */
private const val ROUNDING = 0.5f
