/*
 * Lists folders the user can open while choosing where to move something; each tap goes to the
 * listener, which opens that folder. Rows are diffed by id, and every row shows the same folder
 * icon whatever the item is.
 */
package com.renvirix.presentation.adapter.foxdrive

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.databinding.ItemMoveToFolderBinding
import com.renvirix.presentation.model.foxdrive.FoxDriveItem

/**
 * Folders offered as a move destination. A tap opens the folder, so the user walks down to the
 * destination; the move itself is started by the screen's button.
 */
class FoxDriveMoveToAdapter(
    private val listener: Listener
) : ListAdapter<FoxDriveItem, FoxDriveMoveToAdapter.ViewHolder>(DIFF) {

    interface Listener {
        fun onOpenFolderClicked(item: FoxDriveItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemMoveToFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            // The icon is the same for every row, so the list is expected to hold folders.
            ivIcon.setImageResource(R.drawable.ic_cloud_storage)
            tvName.text = item.name
            // The item is read from the position at click time, not captured at bind, so a list
            // that changed since binding still reports the tapped row's current folder.
            root.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                // Taps on a row that no longer has a position, such as one being removed, are
                // ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onOpenFolderClicked(getItem(adapterPosition))
                }
            }
        }
    }

    class ViewHolder(val binding: ItemMoveToFolderBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        /**
         * Same id keeps the row in place; any change seen by == rebinds its name.
         */
        val DIFF = object : DiffUtil.ItemCallback<FoxDriveItem>() {
            override fun areItemsTheSame(oldItem: FoxDriveItem, newItem: FoxDriveItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: FoxDriveItem, newItem: FoxDriveItem) = oldItem == newItem
        }
    }
}
