/*
 * Shows a long-press popup menu anchored to a chat message view and carries out the chosen action.
 * The companion's newInstance builds the popup and at once calls init, which plays haptic
 * feedback, fills the list from optionsList's string resources and shows it; callers get nothing
 * back. A tap maps the row position back to optionsList, then either copies itemText to the
 * clipboard with a toast or hands the message to onMessageReplyClicked. The popup is dismissed in
 * both cases.
 */
package com.renvirix.ui.adapters.conversations_delegate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.Toast
import com.renvirix.R
import com.renvirix.domain.model.ConversationItem

class ChatItemPopUp(
    private val context: Context,
    private val itemView: View,
    private val optionsList: List<OptionsListType>,
    private val itemText: String,
    private val item: ConversationItem.Message,
    private val onMessageReplyClicked: (item: ConversationItem.Message) -> Unit
) : ListPopupWindow(context) {

    private fun init() {
        itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Labels keep optionsList's order, so a row position passed to onClick indexes the
        // matching option.
        val list = optionsList.map { context.getString(it.nameId) }

        anchorView = itemView
        width = context.resources.getDimensionPixelOffset(R.dimen.popup_menu_width)
        horizontalOffset = context.resources.getDimensionPixelOffset(R.dimen.double_padding)
        setAdapter(ArrayAdapter(context, R.layout.item_spinner, list))
        setOnItemClickListener { _, _, position, _ ->
            onClick(context, position)
        }
        show()
    }

    fun onClick(context: Context, position: Int) {
        // The when covers every subtype of the sealed OptionsListType, so adding a new option
        // needs a branch here.
        when (optionsList[position]) {
            OptionsListType.CopyType -> {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("", itemText)
                clipboard.setPrimaryClip(clip)

                Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
                dismiss()
            }
            OptionsListType.ReplyType -> {
                onMessageReplyClicked(item)
                dismiss()
            }
        }

    }

    companion object {
        fun newInstance(
            context: Context,
            itemView: View,
            optionsList: List<OptionsListType>,
            itemText: String,
            item: ConversationItem.Message,
            onMessageReplyClicked: (item: ConversationItem.Message) -> Unit
        ) {
            return ChatItemPopUp(
                context,
                itemView,
                optionsList,
                itemText,
                item,
                onMessageReplyClicked
            ).init()
        }
    }
}
