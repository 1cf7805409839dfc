package com.renvirix.domain.model

import android.content.Context
import androidx.annotation.StringRes

/**
 * A text that is either given as is or taken from a string resource when shown.
 */
sealed class UiText {
    data class DynamicText(val value: String?) : UiText()

    class StringResource(@StringRes val resId: Int, vararg val args: Any) : UiText() {
        override fun equals(other: Any?): Boolean =
            other is StringResource && other.resId == resId && other.args.contentEquals(args)

        override fun hashCode(): Int = 31 * resId + args.contentHashCode()
    }

    fun asString(context: Context): String = when (this) {
        is DynamicText -> value.orEmpty()
        is StringResource -> context.getString(resId, *args)
    }
}
