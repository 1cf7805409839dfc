package com.renvirix.ui.adapters.conversations_delegate

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.databinding.ItemConversationBinding

/**
 * The rows (item_conversation) of the conversations area's lists: the conversations, the people and
 * classes to pick, the files. [bind] fills a row from its item; a tap reports the item to [onClick],
 * a long press to [onLongClick].
 */
class ConversationRowsAdapter<T : Any>(
    private val bind: (ItemConversationBinding, T) -> Unit,
    private val onLongClick: ((T) -> Unit)? = null,
    private val onClick: (T) -> Unit,
) : RecyclerView.Adapter<ConversationRowsAdapter.Holder>() {

    var items: List<T> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        bind(holder.binding, item)
        holder.binding.root.setOnClickListener { onClick(item) }
        holder.binding.root.setOnLongClickListener(onLongClick?.let { { _ -> it(item); true } })
    }
}
