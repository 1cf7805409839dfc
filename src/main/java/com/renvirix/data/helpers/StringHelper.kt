package com.renvirix.data.helpers

import android.content.Context
import androidx.annotation.StringRes

/**
 * Resolves texts for code that holds no Context (use cases, helpers); the container gives it the
 * application context.
 */
class StringHelper(private val context: Context) {

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String =
        context.getString(resId, *formatArgs)
}
