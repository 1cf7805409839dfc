package com.renvirix.ui.dividers

import android.graphics.drawable.Drawable

/**
 * The divider of participant and conversation lists: like [SimpleDividerItemDecoration], but it
 * starts [leftOffset] pixels in, where the row's text begins after its picture.
 */
class SimpleDividerItemDecorationForConversations(
    drawable: Drawable,
    private val leftOffset: Int
) : SimpleDividerItemDecoration(drawable) {

    override val leftInset: Int
        get() = leftOffset
}
