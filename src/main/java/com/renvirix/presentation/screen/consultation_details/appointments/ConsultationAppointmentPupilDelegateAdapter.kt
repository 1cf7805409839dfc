/*
 * Builds RecyclerView row delegates for the AdapterDelegates library, one per ConsultationSlotItem
 * subtype, so one list adapter can mix host slots, pupil slots, empty slots, date headers and
 * pupil name rows. Each factory inflates its own view binding, and its bind block fills the views
 * from the current item every time a row is bound, so every property that can differ between items
 * is set on each bind. Click callbacks come from the caller and default to doing nothing. The two
 * delegates that set click listeners clear them in onViewRecycled, so a recycled view keeps no
 * lambda that captures an old item.
 */
package com.renvirix.presentation.screen.consultation_details.appointments

import android.graphics.Color
import androidx.core.view.isVisible
import com.renvirix.R
import com.renvirix.common.extension.capitalizeFirstLetter
import com.renvirix.common.extension.toDDMMYY
import com.renvirix.common.extension.toHHmm
import com.renvirix.common.extension.toTMMMD
import com.renvirix.data.model.consultations.ConsultationSlotItem
import com.renvirix.databinding.ItemConsultationDateInfoBinding
import com.renvirix.databinding.ItemConsultationEmptySlotBinding
import com.renvirix.databinding.ItemConsultationHostInfoBinding
import com.renvirix.databinding.ItemConsultationPupilNameBinding
import com.renvirix.databinding.ItemConsultationPupilSlotBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

object ConsultationAppointmentPupilDelegateAdapter {

    /**
     * Row for a HostSlot, where a nonzero bookingId counts as booked and decides the booking text,
     * its colour and whether the button layout shows.
     */
    fun hostInfoDelegate(
        openItemInfo: (ConsultationSlotItem) -> Unit = {},
        onCalendarClicked: (ConsultationSlotItem) -> Unit = {},
    ) = adapterDelegateViewBinding<ConsultationSlotItem.HostSlot, ConsultationSlotItem, ItemConsultationHostInfoBinding>(
        { inflater, container ->
            ItemConsultationHostInfoBinding.inflate(
                inflater,
                container,
                false
            )
        }) {
        bind {
            binding.apply {

                // Host name and position are each hidden when empty, and isVisible false makes the
                // view GONE, so it takes no space in the row.
                tvHostName.run {
                    text = item.hostName
                    isVisible = item.hostName.isNotEmpty()
                }
                tvPosition.run {
                    text = item.position
                    isVisible = item.position.isNotEmpty()
                }
                // The date template gets two values from the same slot time: the toTMMMD text with
                // its first letter capitalized, then the toDDMMYY text.
                tvDate.text = getString(R.string.date_with_day_name).format(item.slot.time.toTMMMD().capitalizeFirstLetter(), item.slot.time.toDDMMYY())
                tvTime.text = getString(R.string.time_range).format(getTimeRange(item.slot.time))
                tvBooking.run {
                    // With bookingId 0 the row shows bookings_0 in red, while any other id, such
                    // as 5, shows booking_pupil filled with the pupil name in black.
                    text = if (item.bookingId != 0) getString(R.string.booking_pupil).format(item.pupilName) else getString(R.string.bookings_0)
                    setTextColor(
                        if (item.bookingId != 0) Color.BLACK else Color.RED
                    )
                    // The listener is set whether or not the slot is booked, so tapping either
                    // text opens the item info.
                    setOnClickListener {
                        openItemInfo(item)
                    }
                }

                layoutButtons.run {
                    // The action buttons are shown only for a booked slot.
                    isVisible = item.bookingId != 0
                    btnCancel.setOnClickListener {
                        onCalendarClicked(item)
                    }
                }
            }
        }
        // Removes the listeners set in bind, and bind sets them again when the view is reused for
        // another item.
        onViewRecycled {
            binding.apply {
                tvBooking.setOnClickListener(null)
                btnCancel.setOnClickListener(null)
            }
        }
    }

    fun pupilSlotDelegate(
        openItemInfo: (ConsultationSlotItem) -> Unit = {},
        onCalendarClicked: (ConsultationSlotItem) -> Unit = {},
    ) = adapterDelegateViewBinding<ConsultationSlotItem.PupilSlot, ConsultationSlotItem, ItemConsultationPupilSlotBinding>(
        { inflater, container ->
            ItemConsultationPupilSlotBinding.inflate(inflater, container, false)
        }) {
        bind {
            binding.apply {

                // Host name is black only for status 1 and brick for every other value, including
                // codes outside 1 to 3.
                tvHostName.run {
                    setTextColor(
                        if (item.status == 1) context.getColor(R.color.black) else context.getColor(
                            R.color.brick
                        )
                    )
                    text = item.hostName
                    isVisible = item.hostName.isNotEmpty()
                }

                tvDate.text = getString(R.string.date_without_day_name).format(
                    item.slot.time.toDDMMYY(),
                    getTimeRange(item.slot.time)
                )
                // Status 1, 2 and 3 give the confirmed, cancelled and pending texts in green,
                // brick and dark yellow, and any other value gives empty text in black.
                tvStatus.run {
                    text =
                        when (item.status) {
                            1 -> getString(R.string.booking_confirmed)
                            2 -> getString(R.string.booking_cancelled)
                            3 -> getString(R.string.booking_pending)
                            else -> ""
                        }
                    setTextColor(
                        when (item.status) {
                            1 -> context.getColor(R.color.green)
                            2 -> context.getColor(R.color.brick)
                            3 -> context.getColor(R.color.yellow_dark)
                            else -> Color.BLACK
                        }
                    )
                    setOnClickListener {
                        openItemInfo(item)
                    }
                }
                // The same button reads cancel_appointment for status 1 and attend_meeting for
                // every other status, yet both cases call onCalendarClicked with the item.
                btnCancel.run {
                    text =
                        if (item.status == 1) getString(R.string.cancel_appointment) else getString(
                            R.string.attend_meeting
                        )
                    setOnClickListener {
                        onCalendarClicked(item)
                    }
                }
            }
        }
        onViewRecycled {
            binding.apply {
                tvStatus.setOnClickListener(null)
                btnCancel.setOnClickListener(null)
            }
        }
    }

    fun emptySlotDelegate(
        openItemInfo: (String) -> Unit = {},
    ) = adapterDelegateViewBinding<ConsultationSlotItem.Empty, ConsultationSlotItem, ItemConsultationEmptySlotBinding>(
        { inflater, container ->
            ItemConsultationEmptySlotBinding.inflate(inflater, container, false)
        }) {
        // Shows only the slot time as toHHmm text, and this row sets no click listener.
        bind {
            binding.apply {

                tvSlotTime.run {
                    text = item.time.toHHmm()
                }
            }
        }
    }

    fun dateInfoDelegate() =
        adapterDelegateViewBinding<ConsultationSlotItem.ListDateInfo, ConsultationSlotItem, ItemConsultationDateInfoBinding>(
            { inflater, container ->
                ItemConsultationDateInfoBinding.inflate(inflater, container, false)
            }) {
            bind {
                binding.run {
                    // The background colour is set on each bind, so every date header row gets
                    // porcelain_200 whichever view it reuses.
                    clContent.setBackgroundColor(context.getColor(R.color.porcelain_200))
                    tvDate.apply {
                        text = getString(R.string.date_with_day_name).format(
                            item.cutOff.toTMMMD().capitalizeFirstLetter(),
                            item.cutOff.toDDMMYY()
                        )

                    }
                    // An empty header hides the info line, so only the date shows.
                    tvInfo.apply {
                        text = item.header
                        isVisible = item.header.isNotEmpty()
                    }
                }
            }
        }

    /**
     * Shows the pupil name and sets no listeners, so this delegate needs no onViewRecycled
     * cleanup.
     */
    fun pupilNameDelegate() =
        adapterDelegateViewBinding<ConsultationSlotItem.ListPupil, ConsultationSlotItem, ItemConsultationPupilNameBinding>(
            { inflater, container ->
                ItemConsultationPupilNameBinding.inflate(inflater, container, false)
            }) {
            bind {
                binding.apply {
                    tvPupilName.text = item.name
                }
            }
        }
}
