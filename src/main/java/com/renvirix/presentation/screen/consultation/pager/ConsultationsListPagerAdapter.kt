package com.renvirix.presentation.screen.consultation.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renvirix.presentation.screen.consultation.consultationdays.ConsultationDaysFragment
import com.renvirix.presentation.screen.consultation.planned.PlannedConsultationFragment

/**
 * The two tabs of the consultations screen: the school's consultation days (0) and the planned
 * appointments (1), both of the organization [organizationId] (null: the current school).
 */
class ConsultationsListPagerAdapter(
    val isParent: Boolean,
    val organizationId: String?,
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> ConsultationDaysFragment.newInstance(organizationId)
            1 -> PlannedConsultationFragment.newInstance(organizationId)
            else -> throw IllegalArgumentException("Invalid tab position")
        }
}
