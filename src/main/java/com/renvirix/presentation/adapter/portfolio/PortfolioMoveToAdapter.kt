/*
 * Shows each PortfolioDriveItem as a row with the same cloud icon and its name, and reports a row
 * tap to [Listener]. Lists arrive through submitList and are compared with DIFF, so a row keeps
 * its identity by id and is rebound only when its item changes.
 */
package com.renvirix.presentation.adapter.portfolio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.databinding.ItemMoveToFolderBinding
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem

/**
 * Portfolio folders offered as a move destination. A tap opens the folder, so the user walks down to the
 * destination; the move itself is started by the screen's button.
 */
class PortfolioMoveToAdapter(
    private val listener: Listener
) : ListAdapter<PortfolioDriveItem, PortfolioMoveToAdapter.ViewHolder>(DIFF) {

    interface Listener {
        fun onItemClicked(item: PortfolioDriveItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemMoveToFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            ivIcon.setImageResource(R.drawable.ic_cloud_storage)
            tvName.text = item.name.orEmpty()
            root.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, because
                // the list may have shifted since then; NO_POSITION means the row is being
                // removed, so the tap is dropped.
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(getItem(adapterPosition))
                }
            }
        }
    }

    class ViewHolder(val binding: ItemMoveToFolderBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<PortfolioDriveItem>() {
            // Items match by id; a match whose equals differs is rebound in place rather than
            // removed and inserted again.
            override fun areItemsTheSame(oldItem: PortfolioDriveItem, newItem: PortfolioDriveItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: PortfolioDriveItem, newItem: PortfolioDriveItem) = oldItem == newItem
        }
    }
}
