/*
 * Shows replies handed in through submitList, diffed by id for identity and by full equality for
 * content. Each row joins the creator's name and formatted time with a comma, leaving out
 * whichever is null, and renders the body's HTML. The translate control shows only while
 * setTranslationAllowed is on. Tapping it passes the current reply and its position to the
 * listener.
 */
package com.renvirix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYY_COMMA_HHMM
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.model.messages.InstantMessage
import com.renvirix.ui.adapters.listeners.TranslateMessagesListener

/**
 * The replies of an answer group, oldest first: who wrote each and when, its text (or its
 * translation while that is shown) and, where translations are allowed, a translate button.
 */
class InstantMessageListAdapter(
    private val listener: TranslateMessagesListener
) : ListAdapter<InstantMessage, InstantMessageListAdapter.ViewHolder>(DIFF) {

    private var isTranslationAllowed = false

    fun setTranslationAllowed(allowed: Boolean) {
        // Unchanged values are skipped. A change rebinds every row because the flag is not part of
        // the items, so the differ cannot see it.
        if (isTranslationAllowed == allowed) return
        isTranslationAllowed = allowed
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_instant_message, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // For example, a name with no date gives just the name, with no trailing comma.
        holder.creator.text = listOfNotNull(item.creatorFullName, item.createdAt?.toDDMMYY_COMMA_HHMM()).joinToString(", ")
        // The translation is used only when the reply is flagged as translated and the translation
        // is non-empty; otherwise the original content shows.
        val text = if (item.isTranslated && !item.translation.isNullOrEmpty()) item.translation else item.content
        holder.content.text = HtmlCompat.fromHtml(text.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
        holder.translate.visibleOrGone(isTranslationAllowed)
        holder.translate.setText(if (item.isTranslated) R.string.msg_answer_show_original else R.string.msg_menu_translate)
        holder.translate.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // The item is re-read at tap time, so a list updated since the bind still yields the
            // reply now at that row.
            if (at != RecyclerView.NO_POSITION) listener.onTranslateClicked(getItem(at), at)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val creator: TextView = view.findViewById(R.id.tv_answer_creator)
        val content: TextView = view.findViewById(R.id.tv_answer_content)
        val translate: TextView = view.findViewById(R.id.tv_answer_translate)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<InstantMessage>() {
            override fun areItemsTheSame(oldItem: InstantMessage, newItem: InstantMessage) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: InstantMessage, newItem: InstantMessage) = oldItem == newItem
        }
    }
}
