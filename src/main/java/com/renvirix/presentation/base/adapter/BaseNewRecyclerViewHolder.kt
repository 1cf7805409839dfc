package com.renvirix.presentation.base.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A view holder that shows one item of type [T] through the view binding [VB] of its row
 * (usually `by viewBinding()`).
 */
abstract class BaseNewRecyclerViewHolder<T, VB : ViewBinding>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract val viewBinding: VB

    /** The context of the row's view. */
    val context: Context
        get() = itemView.context

    /** Shows [item] in the row. */
    abstract fun onBindViewHolder(item: T)
}
