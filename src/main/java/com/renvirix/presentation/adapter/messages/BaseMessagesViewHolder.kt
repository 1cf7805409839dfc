package com.renvirix.presentation.adapter.messages

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife

/**
 * A row of the message lists: binds its Butterknife fields to the row's views once, then shows
 * one item at a time.
 */
abstract class BaseMessagesViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val context: Context = itemView.context

    init {
        ButterKnife.bind(this, itemView)
    }

    abstract fun onBindViewHolder(item: T)
}
