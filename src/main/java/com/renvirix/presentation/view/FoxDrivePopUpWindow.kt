package com.renvirix.presentation.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.renvirix.R

/**
 * The "add" menu of a drive folder, shown above the add button: add a file, a note, a link, a
 * folder or import a folder, with the drive's storage use at the top. The screen shows or hides
 * the options it allows ([rlOptionFile] ... [rlOptionImportFolder]) after [initPopUp], which
 * shows them all. The chosen option, or [MenuFoxDriveItem.NONE] when the menu closes without a
 * choice, goes to the [MenuListener].
 */
class FoxDrivePopUpWindow(context: Context) : PopupWindow(context) {

    enum class MenuFoxDriveItem {
        ITEM_FILE,
        ITEM_NOTE,
        ITEM_LINK,
        ITEM_FOLDER,
        ITEM_IMPORT_FOLDER,
        NONE
    }

    interface MenuListener {
        fun onItemClick(item: MenuFoxDriveItem)
    }

    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.popup_window_fox_drive, null, false)

    val rlOptionFile: View = root.findViewById(R.id.rl_option_file)
    val rlOptionNote: View = root.findViewById(R.id.rl_option_note)
    val rlOptionLink: View = root.findViewById(R.id.rl_option_link)
    val rlOptionFolder: View = root.findViewById(R.id.rl_option_folder)
    val vImportFolderDeliver: View = root.findViewById(R.id.v_import_folder_deliver)
    val rlOptionImportFolder: View = root.findViewById(R.id.rl_option_import_folder)
    private val tvStorage: TextView = root.findViewById(R.id.tv_storage)

    private var listener: MenuListener? = null

    /** The option picked while the menu was open; NONE when it closes without one. */
    private var chosenItem = MenuFoxDriveItem.NONE

    init {
        contentView = root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        elevation = context.resources.displayMetrics.density * ELEVATION_DP

        rlOptionFile.setOnClickListener { choose(MenuFoxDriveItem.ITEM_FILE) }
        rlOptionNote.setOnClickListener { choose(MenuFoxDriveItem.ITEM_NOTE) }
        rlOptionLink.setOnClickListener { choose(MenuFoxDriveItem.ITEM_LINK) }
        rlOptionFolder.setOnClickListener { choose(MenuFoxDriveItem.ITEM_FOLDER) }
        rlOptionImportFolder.setOnClickListener { choose(MenuFoxDriveItem.ITEM_IMPORT_FOLDER) }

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

    /** Shows every option again, before the screen hides the ones it does not allow. */
    fun initPopUp() {
        listOf(rlOptionFile, rlOptionNote, rlOptionLink, rlOptionFolder, vImportFolderDeliver, rlOptionImportFolder)
            .forEach { it.visibility = View.VISIBLE }
    }

    /** The storage line at the top of the menu. */
    fun setText(text: String) {
        tvStorage.text = text
        tvStorage.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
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
