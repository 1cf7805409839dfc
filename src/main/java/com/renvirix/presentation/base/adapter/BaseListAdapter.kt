package com.renvirix.presentation.base.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A [ListAdapter] of items of type [T] shown by [BaseRecyclerViewHolder]s: lists are given with
 * `submitList` and compared with [diffCallback].
 */
abstract class BaseListAdapter<T, VH : BaseRecyclerViewHolder<T>>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback)
