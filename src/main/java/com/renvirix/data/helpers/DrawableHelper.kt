package com.renvirix.data.helpers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.renvirix.R

/** Pictures chosen by role. */
object DrawableHelper {

    /** The picture shown when there is nobody to choose as recipient, for parents or teachers. */
    @JvmStatic
    fun getEmptyStateDrawable(context: Context, isParent: Boolean): Drawable? =
        ContextCompat.getDrawable(
            context,
            if (isParent) R.drawable.ic_empty_recipients_parent else R.drawable.ic_empty_recipients_teacher
        )
}
