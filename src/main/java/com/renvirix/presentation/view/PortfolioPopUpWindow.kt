package com.renvirix.presentation.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.renvirix.R
import com.renvirix.data.entities.PortfolioUserInfo

/**
 * The "add" menu of a pupil's portfolio folder, shown above the add button: add a file, a note or
 * a link; teachers and admins can also add a folder or import one, a parent cannot. The chosen
 * option, or [MenuFoxDriveItem.NONE] when the menu closes without a choice, goes to the
 * [MenuListener].
 */
class PortfolioPopUpWindow(
    context: Context,
    userRole: PortfolioUserInfo.UserRole
) : PopupWindow(context) {

    enum class MenuFoxDriveItem {
        ITEM_FILE,
        ITEM_NOTE,
        ITEM_LINK,
        ITEM_ADD_FOLDER,
        IMPORT_FOLDER,
        NONE
    }

    interface MenuListener {
        fun onItemClick(menuItem: MenuFoxDriveItem)
    }

    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.popup_window_portfolio, null, false)

    private var listener: MenuListener? = null

    private var chosenItem = MenuFoxDriveItem.NONE

    init {
        contentView = root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        elevation = context.resources.displayMetrics.density * ELEVATION_DP

        val canManageFolders = userRole != PortfolioUserInfo.UserRole.PARENT
        root.findViewById<View>(R.id.rl_option_folder).visibility =
            if (canManageFolders) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.v_import_folder_deliver).visibility =
            if (canManageFolders) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.rl_option_import_folder).visibility =
            if (canManageFolders) View.VISIBLE else View.GONE

        root.findViewById<View>(R.id.rl_option_file).setOnClickListener { choose(MenuFoxDriveItem.ITEM_FILE) }
        root.findViewById<View>(R.id.rl_option_note).setOnClickListener { choose(MenuFoxDriveItem.ITEM_NOTE) }
        root.findViewById<View>(R.id.rl_option_link).setOnClickListener { choose(MenuFoxDriveItem.ITEM_LINK) }
        root.findViewById<View>(R.id.rl_option_folder).setOnClickListener { choose(MenuFoxDriveItem.ITEM_ADD_FOLDER) }
        root.findViewById<View>(R.id.rl_option_import_folder).setOnClickListener { choose(MenuFoxDriveItem.IMPORT_FOLDER) }

        setOnDismissListener {
            val item = chosenItem
            chosenItem = MenuFoxDriveItem.NONE
            // The screen resets its add button on NONE; a choice is reported after closing.
            listener?.onItemClick(MenuFoxDriveItem.NONE)
            if (item != MenuFoxDriveItem.NONE) listener?.onItemClick(item)
        }
    }

    fun setListener(listener: MenuListener) {
        this.listener = listener
    }

    /** Shows the menu above [anchor], aligned with its right edge. */
    fun showPopUpWindow(anchor: View) {
        if (isShowing) return
        root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val x = location[0] + anchor.width - root.measuredWidth
        val y = location[1] - root.measuredHeight
        showAtLocation(anchor, Gravity.NO_GRAVITY, x.coerceAtLeast(0), y.coerceAtLeast(0))
    }

    private fun choose(item: MenuFoxDriveItem) {
        chosenItem = item
        dismiss()
    }

    private companion object {
        const val ELEVATION_DP = 8f
    }
}
