/*
 * Forwards a proceed click to the fragment's view model, which is read at each invocation.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

class ProceedClickHandler(private val fragment: EditAvailabilityFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.onProceedClicked()
    }
}
