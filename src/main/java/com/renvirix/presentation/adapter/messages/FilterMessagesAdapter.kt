/*
 * Each SearchFilter is shown as one TextView row. That TextView is the inflated item_search_filter
 * root itself, and titleOf chooses its text. titleOf sits in the companion object, so it can be
 * called without an adapter instance.
 */
package com.renvirix.presentation.adapter.messages

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.presentation.model.messages.SearchFilter

/**
 * The quick filters of the message search, one row each; a tap reports the filter to [onClick].
 */
class FilterMessagesAdapter(private val onClick: (SearchFilter) -> Unit) :
    ListAdapter<SearchFilter, FilterMessagesAdapter.ViewHolder>(DIFF) {

    /**
     * The cast requires item_search_filter to have a TextView as its root view. Any other root
     * throws ClassCastException when the row is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_search_filter, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = getItem(position)
        holder.title.setText(titleOf(filter))
        holder.title.setOnClickListener { onClick(filter) }
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    companion object {
        /** The title of a quick filter. */
        @StringRes
        fun titleOf(filter: SearchFilter): Int = when (filter) {
            // The when is the function's result, so it must cover every SearchFilter value. Adding
            // a new value fails to compile until it gets a title here.
            SearchFilter.TODAY -> R.string.msg_search_filter_today
            SearchFilter.DAYS_7 -> R.string.msg_search_filter_7_days
            SearchFilter.DAYS_30 -> R.string.msg_search_filter_30_days
            SearchFilter.ABSENCES -> R.string.absences
            SearchFilter.NONE -> R.string.msg_search_filter_none
        }

        private val DIFF = object : DiffUtil.ItemCallback<SearchFilter>() {
            // A filter is its own identity, so one equality check serves both callbacks, and a row
            // changes only when a different filter takes its position.
            override fun areItemsTheSame(oldItem: SearchFilter, newItem: SearchFilter) = oldItem == newItem
            override fun areContentsTheSame(oldItem: SearchFilter, newItem: SearchFilter) = oldItem == newItem
        }
    }
}
