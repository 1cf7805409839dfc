package com.renvirix.utils

import android.view.View
import com.google.android.material.appbar.AppBarLayout

/** Small view behaviours shared by screens: a banner that fades in and out, toolbar scrolling. */
object ViewUtils {

    private const val FADE_DURATION = 300L
    private const val BANNER_SHOW_TIME = 3000L

    /** Fades [banner] in, keeps it for three seconds and fades it out again. */
    @JvmStatic
    fun showFadeAnimationBanner(banner: View) {
        banner.animate().cancel()
        banner.alpha = 0f
        banner.visibility = View.VISIBLE
        banner.animate()
            .alpha(1f)
            .setStartDelay(0)
            .setDuration(FADE_DURATION)
            .withEndAction {
                banner.animate()
                    .alpha(0f)
                    .setStartDelay(BANNER_SHOW_TIME)
                    .setDuration(FADE_DURATION)
                    .withEndAction {
                        banner.visibility = View.GONE
                        banner.alpha = 1f
                    }
                    .start()
            }
            .start()
    }

    /** Keeps [view] fixed at the top of [appBarLayout] (no scrolling away with the content). */
    @JvmStatic
    fun turnOffViewScrolling(view: View, appBarLayout: AppBarLayout) {
        setScrollFlags(view, 0)
        appBarLayout.setExpanded(true, false)
    }

    /** Lets [view] scroll away with the content and come back when scrolling up. */
    @JvmStatic
    fun turnOnViewScrolling(view: View, appBarLayout: AppBarLayout) {
        setScrollFlags(
            view,
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        )
        appBarLayout.requestLayout()
    }

    @JvmStatic
    fun turnOffTabLayoutScrolling(tabLayout: View, appBarLayout: AppBarLayout) =
        turnOffViewScrolling(tabLayout, appBarLayout)

    @JvmStatic
    fun turnOnTabLayoutScrolling(tabLayout: View, appBarLayout: AppBarLayout) =
        turnOnViewScrolling(tabLayout, appBarLayout)

    private fun setScrollFlags(view: View, flags: Int) {
        val params = view.layoutParams as? AppBarLayout.LayoutParams ?: return
        params.scrollFlags = flags
        view.layoutParams = params
    }
}
