/*
 * Generic check box list: callers supply how a row's label and checked state are read and what a
 * tap does. submit swaps the whole row list and redraws every row.
 */
package com.renvirix.presentation.screen.pupilschecklists.creation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R

/** Pupils of a checklist as check boxes: [label] and [checked] read a row, a tap hands it on. */
internal class CheckBoxRowsAdapter<T>(
    private val label: (CheckBox, T) -> CharSequence,
    private val checked: (T) -> Boolean,
    private val onClick: (T, Boolean) -> Unit,
) : RecyclerView.Adapter<CheckBoxRowsAdapter.ViewHolder>() {

    private var rows: List<T> = emptyList()

    fun submit(items: List<T>) {
        rows = items
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_list_pupil, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = rows[position]
        holder.box.text = label(holder.box, row)
        // Set on every bind, so a recycled box shows this row's state. Setting isChecked here
        // calls no click listener, so binding never reports a tap.
        holder.box.isChecked = checked(row)
        // A CheckBox toggles itself before its click listener runs, so isChecked read here is the
        // new state after the tap.
        holder.box.setOnClickListener { onClick(row, holder.box.isChecked) }
    }

    override fun getItemCount() = rows.size

    class ViewHolder(val box: CheckBox) : RecyclerView.ViewHolder(box)
}
