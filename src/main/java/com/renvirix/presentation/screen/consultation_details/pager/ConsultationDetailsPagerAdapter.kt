/*
 * Supplies ViewPager2 with the two pages of a consultation day, each built with the same
 * consultationId and role flag.
 */
package com.renvirix.presentation.screen.consultation_details.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renvirix.presentation.screen.consultation_details.appointments.ConsultationAppointmentsFragment
import com.renvirix.presentation.screen.consultation_details.details.ConsultationDetailsFragment

/**
 * The two tabs of a consultation day: its events (the slots or bookings, 0) and its details (1).
 */
class ConsultationDetailsPagerAdapter(
    val isParent: Boolean,
    val consultationId: String,
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    /**
     * Must match the branches of createFragment: ViewPager2 asks only for positions below this
     * count, so the throwing branch is not reached.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> ConsultationAppointmentsFragment.newInstance(consultationId, isParent)
            1 -> ConsultationDetailsFragment.newInstance(consultationId, isParent)
            else -> throw IllegalArgumentException("Invalid tab position")
        }
}
