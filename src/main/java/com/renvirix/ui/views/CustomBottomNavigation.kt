package com.renvirix.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.IdRes
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The main screen's bottom navigation, whose tab titles can change at run time (e.g. the class
 * tab of a parent association).
 */
class CustomBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.bottomNavigationStyle
) : BottomNavigationView(context, attrs, defStyleAttr) {

    /** Shows [name] as the title of the tab [itemId]; an unknown tab is ignored. */
    fun setTabName(name: String, @IdRes itemId: Int) {
        menu.findItem(itemId)?.title = name
    }
}
