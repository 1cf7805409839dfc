/*
 * Lists answer groups in a fixed order taken at construction, with a null list becoming empty.
 * Each row shows the pupil's name, in bold while the group has unread replies, and the last reply
 * with its HTML rendered compactly and trimmed. A tap reports the row's current position to the
 * listener, which can look the group up in groups.
 */
package com.renvirix.ui.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.entities.InstantMessageGroups

/**
 * The answer groups of a message, one per pupil: the pupil (in bold while the group has unread
 * replies) and the last reply.
 */
class InstantMessageGroupListAdapter(
    groups: List<InstantMessageGroups>?,
    private val listener: ItemMessageGroupClickListener
) : RecyclerView.Adapter<InstantMessageGroupListAdapter.ViewHolder>() {

    val groups: List<InstantMessageGroups> = groups.orEmpty()

    /** The group at [position] of [groups] was tapped. */
    interface ItemMessageGroupClickListener {
        fun onClickMessageGroup(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_instant_message_group, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]
        holder.pupil.text = group.pupilFullName
        // Both styles are set on every bind, so a recycled bold row returns to normal.
        holder.pupil.setTypeface(null, if (group.isHasUnread) Typeface.BOLD else Typeface.NORMAL)
        holder.preview.text = HtmlCompat.fromHtml(group.lastInstantMessagePreview.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not captured at bind. NO_POSITION means the row is
            // no longer bound to data, so the tap is ignored.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) listener.onClickMessageGroup(at)
        }
    }

    override fun getItemCount() = groups.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pupil: TextView = view.findViewById(R.id.tv_group_pupil)
        val preview: TextView = view.findViewById(R.id.tv_group_preview)
    }
}
