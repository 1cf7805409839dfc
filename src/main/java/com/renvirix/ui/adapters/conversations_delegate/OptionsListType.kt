/*
 * Menu choices for the chat popup, each holding its label's string resource.
 */
package com.renvirix.ui.adapters.conversations_delegate

import com.renvirix.R

sealed class OptionsListType(val nameId: Int) {
    object CopyType : OptionsListType(R.string.copy)
    object ReplyType : OptionsListType(R.string.reply)
}
