/*
 * Each row binds a PortfolioDriveItem into ItemPortfolioFileBinding. The shown folder and the
 * viewer's role are fixed at construction and decide which buttons and menu entries appear. Click
 * handlers do not capture the bound item: they look it up through current() by the holder's
 * position at tap time. A long press opens a PopupMenu built by showQuickActions, whose choices go
 * back to the Listener.
 */
package com.renvirix.presentation.adapter.portfolio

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
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.databinding.ItemPortfolioFileBinding
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem

/**
 * Rows of the portfolio folder [folder]: icon or preview, name, who added it and when, "approve"
 * for the uploads in "All uploads" (not for parents), "save" for uploaded files and "more". A long
 * press offers edit, rename and delete, where the viewer may change the entry.
 */
class PortfolioFileAdapter(
    private val folder: PortfolioDriveItem,
    private val userRole: PortfolioUserInfo.UserRole,
    private val listener: Listener
) : ListAdapter<PortfolioDriveItem, PortfolioFileAdapter.ViewHolder>(DIFF) {

    interface Listener {
        fun onApproveClicked(item: PortfolioDriveItem)
        fun onSaveItemClicked(item: PortfolioDriveItem)
        fun onItemClicked(item: PortfolioDriveItem)
        fun onDeleteItem(item: PortfolioDriveItem)
        fun onRenameClicked(item: PortfolioDriveItem)
        fun onEditClicked(item: PortfolioDriveItem)
        fun onMoreActionsClicked(item: PortfolioDriveItem)
    }

    private val isParent get() = userRole == PortfolioUserInfo.UserRole.PARENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemPortfolioFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            val context = root.context
            tvName.text = item.name
            val date = DateFormat.getMediumDateFormat(context).format(item.updatedAt)
            // Parts that do not apply are dropped before joining. A folder shows no date, and an
            // entry that is not a real file shows no size. For example, a real file gives "creator
            // · size · date", and a note without creatorName gives only the date.
            tvDetails.text = listOfNotNull(
                item.creatorName,
                if (item.isRealFile) Formatter.formatShortFileSize(context, item.size) else null,
                if (item.isFolder) null else date
            ).joinToString(" · ")
            if (!item.isFolder && item.previewUrl != null) {
                // A failed preview load falls back to the generic file icon.
                Glide.with(context).load(item.previewUrl).error(R.drawable.ic_file_new).into(ivIcon)
            } else {
                // Clearing cancels any load still pending from the row's previous item, so a late
                // preview cannot replace the icon set below.
                Glide.with(context).clear(ivIcon)
                ivIcon.setImageResource(if (item.isFolder) R.drawable.ic_cloud_storage else R.drawable.ic_file_new)
            }
            // Approve appears only for entries that are not folders, only inside the All uploads
            // folder, and only for viewers who are not parents.
            btnApprove.visibility = if (folder.isAllUploads && !isParent && !item.isFolder) View.VISIBLE else View.GONE
            ibSave.visibility = if (item.isRealFile) View.VISIBLE else View.GONE
            root.setOnClickListener { holder.current()?.let(listener::onItemClicked) }
            btnApprove.setOnClickListener { holder.current()?.let(listener::onApproveClicked) }
            ibSave.setOnClickListener { holder.current()?.let(listener::onSaveItemClicked) }
            ibMore.setOnClickListener { holder.current()?.let(listener::onMoreActionsClicked) }
            root.setOnLongClickListener { view ->
                val current = holder.current()
                // Returning false leaves the long press unhandled. There is no menu for a row
                // without a position, for anything inside All uploads, or for a parent without
                // FULL access. Other roles get the menu whatever the accessType.
                if (current == null || folder.isAllUploads || (isParent && current.accessType != PortfolioDriveItem.AccessType.FULL)) {
                    return@setOnLongClickListener false
                }
                showQuickActions(view, current)
                true
            }
        }
    }

    private fun showQuickActions(anchor: View, item: PortfolioDriveItem) {
        val popup = PopupMenu(anchor.context, anchor)
        // Uploaded files and folders are renamed; notes and links are edited.
        if (!item.isFolder && !item.isRealFile) popup.menu.add(0, MENU_EDIT, 0, R.string.drive_sheet_edit)
        // Rename and delete are added for every entry that reaches this menu. The order argument
        // places them after edit.
        popup.menu.add(0, MENU_RENAME, 1, R.string.drive_sheet_rename)
        popup.menu.add(0, MENU_DELETE, 2, R.string.drive_sheet_delete)
        // The ids are distinct, so the when can tell the three choices apart. Every click is
        // reported as handled.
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

    private fun ViewHolder.current(): PortfolioDriveItem? {
        // bindingAdapterPosition is NO_POSITION while the row is being removed or has pending
        // changes. Returning null then makes the tap a no-op.
        val adapterPosition = bindingAdapterPosition
        return if (adapterPosition == RecyclerView.NO_POSITION) null else getItem(adapterPosition)
    }

    class ViewHolder(val binding: ItemPortfolioFileBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val MENU_EDIT = 1
        const val MENU_RENAME = 2
        const val MENU_DELETE = 3

        val DIFF = object : DiffUtil.ItemCallback<PortfolioDriveItem>() {
            override fun areItemsTheSame(oldItem: PortfolioDriveItem, newItem: PortfolioDriveItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: PortfolioDriveItem, newItem: PortfolioDriveItem) = oldItem == newItem
        }
    }
}
