/*
 * Wraps Koin's Fragment.getViewModel in a no-argument function that resolves an
 * EditAvailabilityViewModel. It passes on the stored qualifier, saved-state supplier, owner
 * supplier and parameters unchanged, so the owner function decides which store holds the instance.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EditAvailabilityViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    override fun invoke(): ViewModel =
        fragment.getViewModel(
            qualifier,
            state,
            owner,
            EditAvailabilityViewModel::class,
            parameters
        )

}
