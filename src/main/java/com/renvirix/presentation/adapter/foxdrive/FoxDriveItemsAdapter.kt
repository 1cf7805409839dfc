/*
 * Binds drive entries, diffed by id, into rows and passes every tap to the Listener. Each row's
 * text, icon and buttons depend on whether the entry is a folder, an uploaded file or something
 * else. Click handlers look up the row's item when the click happens, through current(), not when
 * the row is bound. A long press opens a small menu whose choices go to the same listener; it
 * appears only when canChange allows it, which is never for a parent viewer.
 */
package com.renvirix.presentation.adapter.foxdrive

import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvirix.R
import com.renvirix.databinding.ItemFoxDriveItemBinding
import com.renvirix.presentation.model.foxdrive.FoxDriveItem

/**
 * Rows of a drive folder: icon or preview, name, details (entries inside for folders; size and
 * last change for files), a "save" button for uploaded files and a "more" button. A long press
 * offers edit, rename and delete directly, when the viewer may change the entry.
 */
class FoxDriveItemsAdapter(
    private val listener: Listener,
    private val isParent: Boolean
) : ListAdapter<FoxDriveItem, FoxDriveItemsAdapter.ViewHolder>(DIFF) {

    /**
     * Receives every row action. onSaveItemClicked has an empty default, so screens without saving
     * need not implement it.
     */
    interface Listener {
        fun onItemClicked(item: FoxDriveItem)
        fun onMoreActionsClicked(item: FoxDriveItem)
        /** Only the sub folder screen saves files; the main folder holds folders only. */
        fun onSaveItemClicked(item: FoxDriveItem) {}
        fun onEditClicked(item: FoxDriveItem)
        fun onRenameClicked(item: FoxDriveItem)
        fun onDeleteItem(item: FoxDriveItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemFoxDriveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            val context = root.context
            tvName.text = item.name
            // Folders show their entry count as a plural: 1 picks the singular text, 5 the plural,
            // and the count also fills the number in the text.
            tvDetails.text = if (item.isFolder) {
                context.resources.getQuantityString(
                    R.plurals.drive_screen_entries, item.countEntriesInside, item.countEntriesInside
                )
            } else {
                // The date uses the device's medium date format.
                val date = DateFormat.getMediumDateFormat(context).format(item.updatedAt)
                // Uploaded files show size and date joined by a dot; other non-folder entries show
                // the date only.
                if (item.isRealFile) "${Formatter.formatShortFileSize(context, item.size)} · $date" else date
            }
            // A preview is loaded only for a non-folder that says it has one and has a URL. If the
            // load fails, Glide shows the generic file icon.
            if (!item.isFolder && item.hasPreview && item.previewUrl != null) {
                Glide.with(context).load(item.previewUrl).error(R.drawable.ic_file_new).into(ivIcon)
            } else {
                // Holders are reused, so any Glide load still running for this ImageView is
                // cancelled first; otherwise a late preview from an earlier row could replace the
                // fixed icon.
                Glide.with(context).clear(ivIcon)
                ivIcon.setImageResource(if (item.isFolder) R.drawable.ic_cloud_storage else R.drawable.ic_file_new)
            }
            ivShared.visibility = if (item.isShared) View.VISIBLE else View.GONE
            // The save button exists only for uploaded files, the same test that adds file size to
            // the details.
            ibSave.visibility = if (item.isRealFile) View.VISIBLE else View.GONE

            // Each handler reads the item at click time, so a row that has moved reports its
            // current entry, and a row being removed reports nothing.
            root.setOnClickListener { holder.current()?.let(listener::onItemClicked) }
            ibMore.setOnClickListener { holder.current()?.let(listener::onMoreActionsClicked) }
            ibSave.setOnClickListener { holder.current()?.let(listener::onSaveItemClicked) }
            // Returning false leaves the long press unconsumed when the row has no position or the
            // viewer may not change the entry, so no menu appears.
            root.setOnLongClickListener { view ->
                val current = holder.current() ?: return@setOnLongClickListener false
                if (!canChange(current)) return@setOnLongClickListener false
                showQuickActions(view, current)
                true
            }
        }
    }

    /** Parents never change entries here; others need full access to the entry. */
    private fun canChange(item: FoxDriveItem): Boolean =
        !isParent && item.accessType == FoxDriveItem.AccessType.FULL

    /**
     * Builds the menu anew for each long press. The order values put edit, rename and delete in
     * that order.
     */
    private fun showQuickActions(anchor: View, item: FoxDriveItem) {
        val popup = PopupMenu(anchor.context, anchor)
        // Uploaded files are renamed, not edited; folders, notes and links can be edited.
        if (!item.isRealFile) popup.menu.add(0, MENU_EDIT, 0, R.string.drive_sheet_edit)
        popup.menu.add(0, MENU_RENAME, 1, R.string.drive_sheet_rename)
        popup.menu.add(0, MENU_DELETE, 2, R.string.drive_sheet_delete)
        // Every choice is reported as handled, including ids outside the three menu ids.
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                MENU_EDIT -> listener.onEditClicked(item)
                MENU_RENAME -> listener.onRenameClicked(item)
                MENU_DELETE -> listener.onDeleteItem(item)
            }
            true
        }
        popup.show()
    }

    /**
     * NO_POSITION means the holder is not tied to an adapter position, for example while its
     * removal is animating. Returning null then lets callers skip the click.
     */
    private fun ViewHolder.current(): FoxDriveItem? {
        val adapterPosition = bindingAdapterPosition
        return if (adapterPosition == RecyclerView.NO_POSITION) null else getItem(adapterPosition)
    }

    class ViewHolder(val binding: ItemFoxDriveItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The three menu ids only need to differ from one another inside this popup.
     */
    private companion object {
        const val MENU_EDIT = 1
        const val MENU_RENAME = 2
        const val MENU_DELETE = 3

        /**
         * Same id means the same row, so a renamed entry is updated in place. Any change detected
         * by == rebinds it.
         */
        val DIFF = object : DiffUtil.ItemCallback<FoxDriveItem>() {
            override fun areItemsTheSame(oldItem: FoxDriveItem, newItem: FoxDriveItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: FoxDriveItem, newItem: FoxDriveItem) = oldItem == newItem
        }
    }
}
