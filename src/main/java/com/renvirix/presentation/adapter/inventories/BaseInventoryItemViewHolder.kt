package com.renvirix.presentation.adapter.inventories

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.renvirix.presentation.model.inventory.InventoryItem

/**
 * Base of the class picker's rows. The @BindView fields of a subclass are bound when the holder is
 * created; [onBindViewHolder] shows one item.
 */
abstract class BaseInventoryItemViewHolder<T : InventoryItem>(
    itemView: View,
    protected val listener: InventoryItemsAdapter.OnItemClickListener,
) : RecyclerView.ViewHolder(itemView) {

    init {
        ButterKnife.bind(this, itemView)
    }

    abstract fun onBindViewHolder(item: T)
}
