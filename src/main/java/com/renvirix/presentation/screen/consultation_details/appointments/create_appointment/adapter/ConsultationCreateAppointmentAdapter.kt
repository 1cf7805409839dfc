package com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.databinding.ItemCreateAppointmentPupilBinding

/** A pupil an appointment can be planned for: name, class, and whether it is the chosen one. */
data class CreateAppointmentPupil(
    val pupilId: String,
    val pupilMasterDataId: String?,
    val name: String,
    val classId: String,
    val className: String,
    val isSelected: Boolean = false,
)

/** What a tap on a pupil of the list does. */
interface ConsultationCreateAppointmentClickListener {
    fun onPupilClicked(pupil: CreateAppointmentPupil)
}

/** The pupils an appointment can be planned for; a tap chooses one. */
class ConsultationCreateAppointmentAdapter(
    private val listener: ConsultationCreateAppointmentClickListener,
) : RecyclerView.Adapter<ConsultationCreateAppointmentAdapter.ViewHolder>() {

    private var items: List<CreateAppointmentPupil> = emptyList()

    fun setItems(list: List<CreateAppointmentPupil>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCreateAppointmentPupilBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            tvPupilName.text = item.name
            tvPupilClass.text = item.className
            rbPupil.isChecked = item.isSelected
            root.setOnClickListener { listener.onPupilClicked(item) }
            rbPupil.setOnClickListener { listener.onPupilClicked(item) }
        }
    }

    class ViewHolder(val binding: ItemCreateAppointmentPupilBinding) : RecyclerView.ViewHolder(binding.root)
}
