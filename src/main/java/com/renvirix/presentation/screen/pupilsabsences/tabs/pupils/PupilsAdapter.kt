/*
 * Shows PupilListItem rows as tappable names. ListAdapter diffs each submitted list off the main
 * thread with DIFF_CALLBACK, matching rows by pupil id and rebinding a row only when its content
 * differs.
 */
package com.renvirix.presentation.screen.pupilsabsences.tabs.pupils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.presentation.model.pupils.PupilListItem

/** The pupils of the class by name; a tap hands the pupil on. */
class PupilsAdapter(
    private val onPupilClick: (PupilListItem) -> Unit
) : ListAdapter<PupilListItem, PupilsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_pupil, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.pupil.fullName
        // The listener is set again on every bind, so a recycled view hands on the item now at its
        // position and not the one it showed before.
        holder.name.setOnClickListener { onPupilClick(item) }
    }

    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PupilListItem>() {
            override fun areItemsTheSame(oldItem: PupilListItem, newItem: PupilListItem) = oldItem.pupil.id == newItem.pupil.id

            // isParent counts as a change even though the row shows only the full name, so
            // flipping it alone still rebinds the row.
            override fun areContentsTheSame(oldItem: PupilListItem, newItem: PupilListItem) =
                oldItem.pupil.fullName == newItem.pupil.fullName && oldItem.isParent == newItem.isParent
        }
    }
}
