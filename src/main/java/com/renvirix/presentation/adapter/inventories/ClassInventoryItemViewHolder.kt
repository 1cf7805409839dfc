package com.renvirix.presentation.adapter.inventories

import android.view.View
import android.widget.TextView
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.model.inventory.InventoryItem

/**
 * A class row: its name, a dot for unread messages, the current class marked, an inactive class
 * dimmed (tapping it still reports the click, the view model explains the deactivation).
 */
class ClassInventoryItemViewHolder(
    itemView: View,
    listener: InventoryItemsAdapter.OnItemClickListener,
) : BaseInventoryItemViewHolder<InventoryItem.Class>(itemView, listener) {

    private val tvName: TextView = itemView.findViewById(R.id.tv_inventory_name)
    private val vUnread: View = itemView.findViewById(R.id.view_inventory_unread)

    override fun onBindViewHolder(item: InventoryItem.Class) {
        tvName.text = item.name
        bindState(itemView, tvName, vUnread, item.isCurrent, item.isActive, item.hasUnreadMessages)
        itemView.setOnSingleClickListener { listener.onItemClicked(item) }
    }
}

/**
 * A child row: the child's name (with its class name where known), shown like a class row.
 */
class PupilInventoryItemViewHolder(
    itemView: View,
    listener: InventoryItemsAdapter.OnItemClickListener,
) : BaseInventoryItemViewHolder<InventoryItem.Pupil>(itemView, listener) {

    private val tvName: TextView = itemView.findViewById(R.id.tv_inventory_name)
    private val vUnread: View = itemView.findViewById(R.id.view_inventory_unread)

    override fun onBindViewHolder(item: InventoryItem.Pupil) {
        tvName.text = item.name
        bindState(itemView, tvName, vUnread, item.isCurrent, item.isActive, item.hasUnreadMessages)
        itemView.setOnSingleClickListener { listener.onItemClicked(item) }
    }
}

/**
 * A holder organisation's header row: its name and its news.
 */
class HolderInventoryItemViewHolder(
    itemView: View,
    listener: InventoryItemsAdapter.OnItemClickListener,
) : BaseInventoryItemViewHolder<InventoryItem.Holder>(itemView, listener) {

    private val tvName: TextView = itemView.findViewById(R.id.tv_inventory_name)
    private val btnNews: View = itemView.findViewById(R.id.btn_news)

    override fun onBindViewHolder(item: InventoryItem.Holder) {
        tvName.text = item.name
        btnNews.setOnSingleClickListener { listener.onHolderInfoClicked(item) }
    }
}

/**
 * Shown under a school that has no class or child for this user.
 */
class EmptyStateInventoryItemViewHolder(
    itemView: View,
    listener: InventoryItemsAdapter.OnItemClickListener,
) : BaseInventoryItemViewHolder<InventoryItem.EmptyState>(itemView, listener) {

    override fun onBindViewHolder(item: InventoryItem.EmptyState) = Unit
}

private fun bindState(
    row: View,
    name: TextView,
    unread: View,
    isCurrent: Boolean,
    isActive: Boolean,
    hasUnreadMessages: Boolean,
) {
    row.isSelected = isCurrent
    name.setTypeface(null, if (isCurrent) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
    row.alpha = if (isActive) 1f else INACTIVE_ALPHA
    unread.visibleOrGone(hasUnreadMessages)
}

private const val INACTIVE_ALPHA = 0.5f
