/*
 * Shows one row per class with a one-line summary of that class's availability slots, and reports
 * the tapped row's ClassAvailabilities through the constructor callback. onCreateViewHolder
 * inflates each row and the inner view holder binds it. The holder builds its text with the list
 * extension declared on the adapter, and the row's colour depends on whether that text is the
 * "plan availabilities" hint. Rows are matched by classId and redrawn when the items differ by
 * equality.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.getDayFromDate
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.model.consultations.ClassAvailabilities
import com.renvirix.databinding.ItemClassAppointmentBinding
import com.renvirix.presentation.base.adapter.BaseNewListAdapter
import com.renvirix.presentation.base.adapter.BaseNewRecyclerViewHolder
import java.util.Locale

class ClassesAvailabilityAdapter(
    private val callback: (data: ClassAvailabilities) -> Unit,
) : BaseNewListAdapter<ClassAvailabilities, ClassesAvailabilityAdapter.PupilsCheckListViewHolder>(
    DIFF_CALLBACK) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PupilsCheckListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_class_appointment, parent, false)
        return PupilsCheckListViewHolder(view)
    }

    override fun onBindViewHolder(holder: PupilsCheckListViewHolder, position: Int) {
        val item = getItem(position)
        // A null item is skipped, so that row keeps whatever it was last bound to.
        item?.let { holder.onBindViewHolder(item) }
    }

    /**
     * Returns the "plan availabilities" hint when nothing is available, otherwise
     * a comma-separated list of days with their time ranges, grouped by date.
     */
    fun List<ConsultationAvailabilities>.mapAvailabilitiesToString(context: Context): String {
        // This branch is also taken when every slot is unavailable, so the hint replaces a list
        // that would otherwise read only "not available".
        return if (none { it.isAvailable }) {
            context.getString(R.string.plan_availabilities)
        } else {
            // groupBy keeps dates in the order they first appear, and each group's first entry
            // supplies both the day name and the date. Two available slots on one date give one
            // entry such as "day, date (9:00 - 10:00, 11:00 - 12:00)".
            groupBy { it.date }.map { group ->
                val day = group.value.first().dayOfWeek
                    ?: context.getString(group.value.first().date.getDayFromDate())
                val times = group.value.joinToString(", ") {
                    if (it.isAvailable) {
                        "${it.startTime} - ${it.endTime}"
                    } else {
                        // An unavailable slot on a date that also has other entries is listed in
                        // lowercase among that date's times.
                        context.getString(R.string.not_available_slot).lowercase(Locale.ROOT)
                    }
                }
                "$day, ${group.value.first().date.toDDMMYYYY()} ($times)"
            }.joinToString(", ")
        }
    }

    /**
     * The holder is an inner class so that it can reach the adapter's callback and call the
     * adapter's list extension.
     */
    inner class PupilsCheckListViewHolder(itemView: View) :
        BaseNewRecyclerViewHolder<ClassAvailabilities, ItemClassAppointmentBinding>(itemView) {
        override val viewBinding: ItemClassAppointmentBinding by viewBinding()

        override fun onBindViewHolder(item: ClassAvailabilities) {
            viewBinding.run {

                // A null class name is shown as the "all classes" label.
                tvClassName.text = item.className ?: context.getString(R.string.all_classes)

                tvAppointmentTime.apply {
                    // The holder's context is named explicitly because inside apply an unqualified
                    // context would be the TextView's own.
                    val holderContext = this@PupilsCheckListViewHolder.context
                    // An empty availability list produces null text, which leaves the field blank.
                    val text =
                        item.availabilities
                            .takeIf { it.isNotEmpty() }
                            ?.mapAvailabilitiesToString(holderContext)
                    // The colour is chosen by comparing the built text with the hint string: grey
                    // for the hint, black for a real summary or null text.
                    val color =
                        if (text == holderContext.getString(R.string.plan_availabilities))
                            holderContext.getColor(R.color.colorBasicDarkBluishGreyText)
                        else
                            holderContext.getColor(R.color.black)
                    setTextColor(color)
                    this.text = text
                }

                clClassAppointment.setOnSingleClickListener { callback(item) }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ClassAvailabilities>() {
            override fun areItemsTheSame(
                oldItem: ClassAvailabilities,
                newItem: ClassAvailabilities,
            ): Boolean {
                // Rows count as the same item when their classId matches, even if their slots have
                // changed.
                return oldItem.classId == newItem.classId
            }

            override fun areContentsTheSame(
                oldItem: ClassAvailabilities,
                newItem: ClassAvailabilities,
            ): Boolean = oldItem == newItem
        }
    }
}
