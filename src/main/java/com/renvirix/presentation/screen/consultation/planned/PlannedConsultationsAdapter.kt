/*
 * Binds planned appointments to the rows of a ListAdapter, whose DIFF matches rows by id and
 * compares their contents by equals. Each row's texts use the device's date and time formats. Its
 * two click targets hand either the appointment's id or the whole appointment to the callbacks.
 */
package com.renvirix.presentation.screen.consultation.planned

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.databinding.ItemPlannedConsultationBinding

/**
 * The user's upcoming appointments: title, day and time, with whom (the host, or the pupil for the
 * host) and an online mark; a tap opens the appointment ([onAppointmentClick] with its id), the
 * calendar button hands it to [onAddToCalendarClick].
 */
class PlannedConsultationsAdapter(
    private val onAppointmentClick: (String) -> Unit,
    private val onAddToCalendarClick: (ConsultationAppointment) -> Unit,
) : ListAdapter<ConsultationAppointment, PlannedConsultationsAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemPlannedConsultationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            val context = root.context
            val dateFormat = DateFormat.getMediumDateFormat(context)
            val timeFormat = DateFormat.getTimeFormat(context)
            tvAppointmentTitle.text = item.title
            // The day comes only from start, followed by the start and end times. An appointment
            // that runs past midnight therefore shows the start's day with both times.
            tvAppointmentTime.text = context.getString(
                R.string.consultation_appointment_date_time,
                dateFormat.format(item.start), timeFormat.format(item.start), timeFormat.format(item.end)
            )
            // A host sees the pupil's name and anyone else sees the host's. A missing name shows
            // as empty text.
            tvAppointmentWith.text =
                (if (item.isCurrentUserHost) item.pupilName else item.hostName).orEmpty()
            tvAppointmentOnline.text = context.getString(
                if (item.isOnline) R.string.consultation_online else R.string.consultation_in_person
            )
            // Both listeners capture the item bound in this pass, not its position, so a click
            // reports that appointment. Rebinding after a list change replaces both listeners.
            root.setOnClickListener { onAppointmentClick(item.id) }
            ivAddToCalendar.setOnClickListener { onAddToCalendarClick(item) }
        }
    }

    class ViewHolder(val binding: ItemPlannedConsultationBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ConsultationAppointment>() {
            override fun areItemsTheSame(oldItem: ConsultationAppointment, newItem: ConsultationAppointment) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ConsultationAppointment, newItem: ConsultationAppointment) =
                oldItem == newItem
        }
    }
}
