package com.renvirix.presentation.base.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A [ListAdapter] of items of type [T] shown by [BaseNewRecyclerViewHolder]s (rows with a view
 * binding): lists are given with `submitList` and compared with [diffCallback].
 */
abstract class BaseNewListAdapter<T, VH : BaseNewRecyclerViewHolder<T, *>>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback)
