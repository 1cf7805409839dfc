/*
 * Every row is inflated from item_message into an EventMessageViewHolder that receives the
 * listener. The holder then wires the row's taps and swipes to that listener directly, and this
 * adapter never calls the listener itself. Binding hands each MessageItem to the holder's
 * onBindViewHolder.
 */
package com.renvirix.presentation.adapter.messages

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.renvirix.R
import com.renvirix.data.model.message.BaseMessageItem
import com.renvirix.data.model.message.MessageInfoItem

/**
 * The rows of a message list (the overview, the search results). Each message row reports taps and
 * its swipe actions to [listener].
 */
class MessagesAdapter(private val listener: OnItemClickListener) :
    ListAdapter<BaseMessageItem, BaseMessagesViewHolder<BaseMessageItem.MessageItem>>(DIFF) {

    /** What the rows of the list report. */
    interface OnItemClickListener {
        fun onMessageClick(item: BaseMessageItem)
        fun onMessageDone(item: MessageInfoItem)
        fun onMessageTodo(item: MessageInfoItem)
        fun onMessageSignaturesClick(item: MessageInfoItem)
        fun onMessageAttendanceClick(item: MessageInfoItem)
        fun onConsultationClick()
        fun onMessageCalendarClick(item: BaseMessageItem)
    }

    /**
     * viewType is not read, so all rows share one layout and one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessagesViewHolder<BaseMessageItem.MessageItem> =
        EventMessageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false),
            listener
        )

    override fun onBindViewHolder(holder: BaseMessagesViewHolder<BaseMessageItem.MessageItem>, position: Int) {
        when (val item = getItem(position)) {
            is BaseMessageItem.MessageItem -> holder.onBindViewHolder(item)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<BaseMessageItem>() {
            // MessageItems are matched by the id inside messageInfo, and any other item kind never
            // matches. Two items with the same id count as the same row even if other fields
            // changed. areContentsTheSame then decides whether that row is rebound.
            override fun areItemsTheSame(oldItem: BaseMessageItem, newItem: BaseMessageItem) =
                oldItem is BaseMessageItem.MessageItem && newItem is BaseMessageItem.MessageItem &&
                        oldItem.messageInfo.id == newItem.messageInfo.id

            override fun areContentsTheSame(oldItem: BaseMessageItem, newItem: BaseMessageItem) = oldItem == newItem
        }
    }
}
