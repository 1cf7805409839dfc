/*
 * Binds each ParticipantPupil to a row with a checkbox and a spinner of the duration labels from
 * setDurationsList. A toggle is reported through onPupilSelected and a new spinner index through
 * onPupilDurationSelected; no item is changed here. The owner turns those reports into a new list
 * for submitList, which DIFF matches by pupilId. All rows share the one durations list, and
 * setDurationsList does not notify, so it must be called before the list it should apply to.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.pupils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.databinding.ItemConsultationParticipantPupilBinding
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.ParticipantPupil

/** The pupils of a class: a box each and the length of their appointment (from [setDurationsList]). */
class ChoosePupilsAdapter(
    private val onPupilSelected: (ParticipantPupil) -> Unit,
    private val onPupilDurationSelected: (ParticipantPupil, Int) -> Unit,
) : ListAdapter<ParticipantPupil, ChoosePupilsAdapter.ViewHolder>(DIFF) {

    private var durations: List<String> = emptyList()

    /** The lengths offered, shortest first. */
    fun setDurationsList(list: List<String>) {
        durations = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemConsultationParticipantPupilBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvPupilName.text = item.name
            // Unhooked first, because a recycled row still holds the listener of the pupil it
            // showed before, and setting isChecked would fire it.
            cbPupil.setOnCheckedChangeListener(null)
            cbPupil.isChecked = item.isChecked
            cbPupil.setOnCheckedChangeListener { _, _ -> onPupilSelected(item) }
            spPupilDuration.onItemSelectedListener = null
            spPupilDuration.adapter = ArrayAdapter(root.context, R.layout.item_spinner, durations)
            // Clamped into the labels' range: index 5 with 3 labels selects 2. With no labels the
            // upper bound becomes 0, not -1, which coerceIn would reject.
            spPupilDuration.setSelection(item.durationIndex.coerceIn(0, (durations.size - 1).coerceAtLeast(0)), false)
            spPupilDuration.isEnabled = item.isChecked
            spPupilDuration.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                    // The spinner can report its current selection once it is laid out; comparing
                    // with the bound index drops that echo, so only a real change reaches the
                    // callback.
                    if (index != item.durationIndex) onPupilDurationSelected(item, index)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }
    }

    class ViewHolder(val binding: ItemConsultationParticipantPupilBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ParticipantPupil>() {
            override fun areItemsTheSame(oldItem: ParticipantPupil, newItem: ParticipantPupil) = oldItem.pupilId == newItem.pupilId
            override fun areContentsTheSame(oldItem: ParticipantPupil, newItem: ParticipantPupil) = oldItem == newItem
        }
    }
}
