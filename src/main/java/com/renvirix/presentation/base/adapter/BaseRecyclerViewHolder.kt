package com.renvirix.presentation.base.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife

/**
 * A view holder that shows one item of type [T]. The holder's `@BindView` fields are bound with
 * Butterknife when it is created.
 */
abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The context of the row's view. */
    val context: Context
        get() = itemView.context

    init {
        ButterKnife.bind(this, itemView)
    }

    /** Shows [item] in the row. */
    abstract fun onBindViewHolder(item: T)
}
