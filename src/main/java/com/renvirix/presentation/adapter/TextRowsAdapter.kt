/*
 * Shows any list of values as plain text rows, one inflated TextView each. The caller supplies how
 * a value becomes text and what a tap does; submit replaces the whole list and redraws every row,
 * with no diffing, so callers pass the full list each time.
 */
package com.renvirix.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R

/** One text row a value ([text] makes it); a tap hands the value to [onClick]. */
class TextRowsAdapter<T>(
    private val text: (T) -> CharSequence,
    private val onClick: (T) -> Unit = {},
) : RecyclerView.Adapter<TextRowsAdapter.Holder>() {

    private var rows: List<T> = emptyList()

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    fun submit(newRows: List<T>) {
        rows = newRows
        // Without a diff, every visible row is rebound, and no row change is animated.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.view.text = text(row)
        // The listener captures the value bound here; binding again replaces it, so a reused row
        // never reports its old value.
        holder.view.setOnClickListener { onClick(row) }
    }
}
