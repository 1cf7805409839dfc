/*
 * Supplies a Koin ViewModelOwner that uses the fragment as both the view model store owner and the
 * saved-state registry owner.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment, fragment)
}
