/*
 * Lists schools in a plain RecyclerView adapter whose whole list is replaced by submit. Each bind
 * shows the school's name and its addressLine and makes a tap report that school. addressLine
 * joins postcode and city with a space, then joins the non-blank parts with commas; for example,
 * address "Main St", postcode "", city "Bern" and country "CH" give "Main St, Bern, CH".
 */
package com.renvirix.presentation.screen.sso_auth.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.model.sso.SsoSchoolInfo

/**
 * The schools found by the SSO school search: name, then street, postcode, city and country.
 */
class SsoSchoolsAdapter<T : SsoSchoolInfo>(
    private val onSchoolClicked: (T) -> Unit
) : RecyclerView.Adapter<SsoSchoolsAdapter.SchoolViewHolder>() {

    /**
     * Replaced only by submit; binding reads it by position.
     */
    private var schools: List<T> = emptyList()

    fun submit(items: List<T>) {
        schools = items
        // The whole list is redrawn without diffing or animation, because the old and new lists
        // are never compared.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolViewHolder =
        SchoolViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sso_school, parent, false)
        )

    override fun onBindViewHolder(holder: SchoolViewHolder, position: Int) {
        val school = schools[position]
        holder.tvName.text = school.name
        holder.tvAddress.text = school.addressLine()
        // The listener is set on every bind, so a recycled row reports the school it shows now.
        holder.itemView.setOnClickListener { onSchoolClicked(school) }
    }

    override fun getItemCount(): Int = schools.size

    class SchoolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_school_name)
        val tvAddress: TextView = view.findViewById(R.id.tv_school_address)
    }
}

/** "Street, Postcode City, Country", leaving out the empty parts. */
internal fun SsoSchoolInfo.addressLine(): String =
    listOf(address, listOf(postCode, city).filter { it.isNotBlank() }.joinToString(" "), country)
        .filter { it.isNotBlank() }
        .joinToString(", ")
