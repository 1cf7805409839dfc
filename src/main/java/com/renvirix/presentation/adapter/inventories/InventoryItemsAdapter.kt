/*
 * Shows a flat list of schools, holder organisations, classes, children and empty-state rows, each
 * kind with its own view type and holder. submitList computes a diff against the previous list on
 * the calling thread and dispatches precise row updates. Holders are created per view type and all
 * forward taps to one OnItemClickListener. getItemViewType and onCreateViewHolder must agree on
 * the type codes, because the cast in onCreateViewHolder relies on each holder only ever getting
 * items of its own kind.
 */
package com.renvirix.presentation.adapter.inventories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.presentation.model.inventory.InventoryItem

/**
 * The rows of the class picker: schools (with their buttons), holder organisations, classes,
 * children and the empty state of a school without classes.
 */
class InventoryItemsAdapter(
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<BaseInventoryItemViewHolder<InventoryItem>>() {

    /**
     * One listener serves every row kind; each holder calls only the methods for its kind of row.
     */
    interface OnItemClickListener {
        /** A class or child row was tapped. */
        fun onItemClicked(item: InventoryItem)
        fun onAddClicked(item: InventoryItem.School)
        fun onAdminClicked(item: InventoryItem.School)
        fun onSchoolInfoClicked(item: InventoryItem.School, isFoxAdmin: Boolean)
        fun onHolderInfoClicked(item: InventoryItem.Holder)
        fun onCalendarClicked(item: InventoryItem.School)
        fun onConsultationClicked(item: InventoryItem.School)
    }

    private var items: List<InventoryItem> = emptyList()

    /**
     * The diff runs synchronously over both lists, so its cost grows with the list sizes and falls
     * on the caller's thread.
     */
    fun submitList(newItems: List<InventoryItem>) {
        val old = items
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val before = old[oldPosition]
                val after = newItems[newPosition]
                // A row is the same row only if kind and id both match, so a class and a child
                // that share an id stay separate rows.
                return before.javaClass == after.javaClass && before.id == after.id
            }
            // Any difference seen by == rebinds the row, for example a changed unread flag.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition] == newItems[newPosition]
        })
        // The new list is stored before dispatching, because the adapter answers RecyclerView's
        // follow-up calls from items while the updates are applied.
        items = newItems
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    /**
     * The when has no else branch, so every subtype needs its own code here and a matching branch
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is InventoryItem.School -> TYPE_SCHOOL
        is InventoryItem.Holder -> TYPE_HOLDER
        is InventoryItem.Class -> TYPE_CLASS
        is InventoryItem.Pupil -> TYPE_PUPIL
        is InventoryItem.EmptyState -> TYPE_EMPTY
    }

    /**
     * Each holder is typed for one subtype. The cast holds only because a holder of a given view
     * type is bound only to items that map to that same type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseInventoryItemViewHolder<InventoryItem> {
        val inflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            TYPE_SCHOOL -> SchoolInventoryItemViewHolder(
                inflater.inflate(R.layout.item_inventory_school, parent, false), listener
            )
            TYPE_HOLDER -> HolderInventoryItemViewHolder(
                inflater.inflate(R.layout.item_inventory_holder, parent, false), listener
            )
            TYPE_CLASS -> ClassInventoryItemViewHolder(
                inflater.inflate(R.layout.item_inventory_class, parent, false), listener
            )
            // Children use the class row layout, so the class and child holders find the same view
            // ids.
            TYPE_PUPIL -> PupilInventoryItemViewHolder(
                inflater.inflate(R.layout.item_inventory_class, parent, false), listener
            )
            else -> EmptyStateInventoryItemViewHolder(
                inflater.inflate(R.layout.item_inventory_empty_state, parent, false), listener
            )
        }
        // Returned under the base item type so that onBindViewHolder can pass any item.
        return holder as BaseInventoryItemViewHolder<InventoryItem>
    }

    override fun onBindViewHolder(holder: BaseInventoryItemViewHolder<InventoryItem>, position: Int) {
        // Binding passes the item as it is; the holder created for this position's view type
        // expects exactly that subtype.
        holder.onBindViewHolder(items[position])
    }

    /**
     * The codes only need to differ; the same numbers are used for mapping and for creating
     * holders.
     */
    private companion object {
        const val TYPE_SCHOOL = 0
        const val TYPE_HOLDER = 1
        const val TYPE_CLASS = 2
        const val TYPE_PUPIL = 3
        const val TYPE_EMPTY = 4
    }
}
