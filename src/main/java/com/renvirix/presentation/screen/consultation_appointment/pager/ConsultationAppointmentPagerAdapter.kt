/*
 * Supplies a ViewPager2 with exactly two pages for one appointment, details first and the video
 * room second, each built from the same appointment id.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renvirix.presentation.screen.consultation_appointment.details.AppointmentDetailsFragment
import com.renvirix.presentation.screen.consultation_appointment.video_room.AppointmentVideoRoomFragment

class ConsultationAppointmentPagerAdapter(
    val isParent: Boolean,
    val appointmentId: String,
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    /**
     * Must stay equal to the positions handled in createFragment, or the pager would reach the
     * exception branch.
     */
    override fun getItemCount(): Int = 2

    /**
     * The position picks the page. For example, 0 opens the details page, 1 opens the video room,
     * and any other value throws.
     */
    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> AppointmentDetailsFragment.newInstance(appointmentId)
            1 -> AppointmentVideoRoomFragment.newInstance(appointmentId)
            else -> throw IllegalArgumentException("Invalid tab position")
        }
}
