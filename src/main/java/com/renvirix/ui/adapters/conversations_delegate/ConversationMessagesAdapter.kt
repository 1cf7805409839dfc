/*
 * Renders a chat from items with one row layout for every kind of item. onBindViewHolder picks
 * header or bubble by the item's type, and showHeader covers the two header kinds. Because rows
 * are recycled across kinds, every bind sets the visibility of both the header and the bubble. The
 * open and translation flags are adapter-wide state read on each bind, so changing either one
 * rebinds every row. Message and reply text pass through html, which turns markup into plain text.
 */
package com.renvirix.ui.adapters.conversations_delegate

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.common.extension.toHHmm
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.ConversationAttachment
import com.renvirix.databinding.ItemConversationMessageBinding
import com.renvirix.domain.model.ConversationItem

/**
 * The rows of a chat: day headers, the "new messages" header and the messages (the user's own on
 * the right). A message shows the message it answers, its files ([onAttachmentClick]) and, while
 * the conversation is open, the actions on it: the user edits ([onEditClick]) or deletes
 * ([onDeleteClick]) their own messages and translates the others' ([onTranslateClick]; dimmed
 * while the school does not allow translations). A long press on a message reports it with its view
 * ([onItemLongClick]); [onGotoPost] leaves the chat.
 */
class ConversationMessagesAdapter(
    private val onItemLongClick: (ConversationItem.Message, View) -> Unit,
    private val onAttachmentClick: (ConversationAttachment) -> Unit,
    private val onEditClick: (ConversationItem.Message) -> Unit,
    private val onTranslateClick: (ConversationItem.Message) -> Unit,
    private val onDeleteClick: (ConversationItem.Message) -> Unit,
    val onGotoPost: () -> Unit,
) : RecyclerView.Adapter<ConversationMessagesAdapter.Holder>() {

    /**
     * Has no setter of its own, so assigning a new list does not refresh the rows; the caller
     * notifies the adapter afterwards.
     */
    var items: List<ConversationItem> = emptyList()

    /**
     * Gates the edit and delete actions on the user's own messages.
     */
    private var isConversationOpen = false
    /**
     * Only dims the translate action to half opacity; the action stays tappable, and a tap still
     * reaches onTranslateClick.
     */
    private var isTranslationAllowed = false

    class Holder(val binding: ItemConversationMessageBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun setConversationOpen(isOpen: Boolean) {
        /**
         * A call with the current value is ignored, so it costs no full rebind.
         */
        if (isConversationOpen != isOpen) {
            isConversationOpen = isOpen
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTranslationAllowed(isAllowed: Boolean) {
        if (isTranslationAllowed != isAllowed) {
            isTranslationAllowed = isAllowed
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * viewType is ignored: headers and messages share one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemConversationMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.binding) {
        val context = root.context
        when (val item = items[position]) {
            is ConversationItem.NewMessages -> showHeader(holder, context.getString(R.string.conversation_new_messages))
            is ConversationItem.DateHeader -> showHeader(holder, item.date.toDDMMYYYY())
            is ConversationItem.Message -> {
                // A recycled header row arrives with the bubble hidden, so both views are reset
                // here.
                tvHeader.visibleOrGone(false)
                llBubble.visibleOrGone(true)
                // Only the ConversationUserMessage subtype counts as the user's own; that choice
                // decides the side, the colour and which actions show.
                val isOwn = item is ConversationItem.Message.ConversationUserMessage
                llRow.gravity = if (isOwn) Gravity.END else Gravity.START
                llBubble.setBackgroundColor(
                    ContextCompat.getColor(context, if (isOwn) R.color.conversationOwnMessage else R.color.conversationOtherMessage)
                )
                tvAuthor.text = item.creatorName
                tvReply.visibleOrGone(item.reply != null)
                // Reads as the answered message's author, a colon, then its plain-text preview, or
                // the deleted label when that message is gone.
                tvReply.text = item.reply?.let { reply ->
                    val preview = if (reply.isDeleted) context.getString(R.string.conversation_message_deleted) else html(reply.preview)
                    "${reply.creatorName}: $preview"
                }
                // Deleted wins over translated. A translation is shown as it is, without passing
                // through html.
                tvText.text = when {
                    item.isDeleted -> context.getString(R.string.conversation_message_deleted)
                    item.isTranslated -> item.translation
                    else -> html(item.text)
                }
                // Old attachment views are cleared first because the row is recycled; a deleted
                // message lists no files.
                llAttachments.removeAllViews()
                item.attachments.takeUnless { item.isDeleted }.orEmpty().forEach { attachment ->
                    llAttachments.addView(TextView(context).apply {
                        text = context.getString(R.string.conversation_attachment, attachment.name)
                        setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        // setPadding takes pixels, so this is 8 px at any screen density.
                        setPadding(0, 8, 0, 8)
                        setOnClickListener { onAttachmentClick(attachment) }
                    })
                }
                // A time of 14:05 on an edited message gives "14:05 · " followed by the edited
                // label. A deleted message drops the label. A null time with no label leaves the
                // text empty.
                tvTime.text = listOfNotNull(
                    item.createdAt?.toHHmm(),
                    context.getString(R.string.conversation_message_edited).takeIf { item.isEdited && !item.isDeleted },
                ).joinToString(" · ")
                // Edit and delete need both an open conversation and a message that is not
                // deleted. Translate ignores the open state.
                val isActive = isConversationOpen && !item.isDeleted
                tvEdit.visibleOrGone(isOwn && isActive)
                tvDelete.visibleOrGone(isOwn && isActive)
                tvTranslate.visibleOrGone(!isOwn && !item.isDeleted)
                tvTranslate.alpha = if (isTranslationAllowed) 1f else 0.5f
                // The same button toggles between translating and showing the original.
                tvTranslate.setText(if (item.isTranslated) R.string.conversation_show_original else R.string.conversation_translate)
                // Listeners are set on every bind, even while hidden, so a recycled row reports
                // the message it now shows.
                tvEdit.setOnClickListener { onEditClick(item) }
                tvDelete.setOnClickListener { onDeleteClick(item) }
                tvTranslate.setOnClickListener { onTranslateClick(item) }
                // Returning true consumes the long press.
                llBubble.setOnLongClickListener { onItemLongClick(item, it); true }
            }
        }
    }

    private fun showHeader(holder: Holder, text: String) = with(holder.binding) {
        tvHeader.visibleOrGone(true)
        tvHeader.text = text
        llBubble.visibleOrGone(false)
    }

    /**
     * Null becomes empty. toString drops styling, and trim removes the surrounding whitespace and
     * line breaks, so "<b>Hi</b> " gives "Hi".
     */
    private fun html(text: String?): String =
        HtmlCompat.fromHtml(text.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
}
