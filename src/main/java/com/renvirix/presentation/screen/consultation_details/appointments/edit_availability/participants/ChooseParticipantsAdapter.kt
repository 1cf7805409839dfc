/*
 * Shows the school's classes as rows with name, invited-pupil count and a checkbox. A checkbox
 * change goes to selectParticipantHandler and a row tap to clickHandler, both with the bound
 * ParticipantClass. The view model works out the new state from that item. Rows are diffed by
 * classId, so a changed check or count updates the same row.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.databinding.ItemConsultationParticipantClassBinding

/**
 * The classes that can be invited: the box invites the whole class ([selectParticipantHandler]),
 * the row opens its pupils ([clickHandler]).
 */
class ChooseParticipantsAdapter(
    private val selectParticipantHandler: (ParticipantClass) -> Unit,
    private val clickHandler: (ParticipantClass) -> Unit,
) : ListAdapter<ParticipantClass, ChooseParticipantsAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemConsultationParticipantClassBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvParticipantName.text = item.className
            // A null invitedPupils leaves the text empty, whether the whole class is invited or it
            // is not invited at all; otherwise the count fills consultation_invited_pupils.
            tvParticipantPupils.text = item.invitedPupils?.let { root.context.getString(R.string.consultation_invited_pupils, it) }.orEmpty()
            // Without this, setting isChecked on a recycled holder would fire the previous item's
            // listener and toggle that class in the view model.
            cbParticipant.setOnCheckedChangeListener(null)
            cbParticipant.isChecked = item.isChecked
            // The new checked value is ignored: the bound item still holds the state before the
            // tap, and onParticipantChecked toggles from it (checked: removed, unchecked:
            // invited).
            cbParticipant.setOnCheckedChangeListener { _, _ -> selectParticipantHandler(item) }
            root.setOnClickListener { clickHandler(item) }
        }
    }

    class ViewHolder(val binding: ItemConsultationParticipantClassBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ParticipantClass>() {
            // Keyed by classId, so checking a class is seen as a change to its row.
            override fun areItemsTheSame(oldItem: ParticipantClass, newItem: ParticipantClass) = oldItem.classId == newItem.classId
            override fun areContentsTheSame(oldItem: ParticipantClass, newItem: ParticipantClass) = oldItem == newItem
        }
    }
}
