/*
 * Adapts an array of message changes for a list view, two lines per row: the change text above its
 * date.
 */
package com.renvirix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.renvirix.data.MessageChange

/** The changes the sender made to a message (its edit notes), each with its date. */
class MessageChangesAdapter(context: Context, changes: Array<MessageChange>) :
    ArrayAdapter<MessageChange>(context, android.R.layout.simple_list_item_2, android.R.id.text1, changes) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as it is. Both lines are rewritten on every call, and a null
        // item or field shows as empty text.
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val change = getItem(position)
        view.findViewById<TextView>(android.R.id.text1).text = change?.text.orEmpty()
        view.findViewById<TextView>(android.R.id.text2).text = change?.date.orEmpty()
        return view
    }
}
