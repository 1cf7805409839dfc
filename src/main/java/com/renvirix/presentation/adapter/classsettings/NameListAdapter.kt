/*
 * Turns a mixed list of teachers, principals and parents into display names once, when the list is
 * submitted, and keeps only those strings. The rows then just show the stored string for their
 * position, so binding does no type checks.
 */
package com.renvirix.presentation.adapter.classsettings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.entities.Principals
import com.renvirix.data.entities.PupilsParents
import com.renvirix.data.entities.TeacherToClasses

/** Names of the class's teachers, the school's principals or a pupil's parents, one a row. */
class NameListAdapter : RecyclerView.Adapter<NameListAdapter.ViewHolder>() {

    private var names: List<String> = emptyList()

    fun submitList(items: List<Any>) {
        // Null name parts are dropped before joining with a space: first name "Anna" with no last
        // name gives "Anna", both null give "". Any other kind of item shows its toString().
        names = items.map { item ->
            when (item) {
                is TeacherToClasses -> listOfNotNull(item.firstName, item.lastName).joinToString(" ")
                is Principals -> listOfNotNull(item.firstName, item.lastName).joinToString(" ")
                is PupilsParents -> listOfNotNull(item.userFirstName, item.userLastName).joinToString(" ")
                else -> item.toString()
            }
        }
        // The whole list is replaced with no diff, so a full refresh is intended here.
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_pupil_parent, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = names[position]
    }

    override fun getItemCount() = names.size

    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
