package com.renvirix.ui.dividers.outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Gives a view an outline with corners of [radius] pixels, rounded as [mode] says; with
 * `clipToOutline` the view is clipped to it.
 */
class RoundOutlineProvider(
    private val radius: Int,
    private val mode: RoundMode
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (mode) {
            RoundMode.ALL -> outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
}
