/*
 * Cancels an appointment under the school ID from the settings repository, and emits Unit after
 * each cancellation call.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

class CancelAppointmentUseCase(
    private val settingsRepository: SettingsRepository,
    private val consultationsRepository: ConsultationsRepository
) :
    BaseFlowUseCase<Unit, CancelAppointmentUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> {
        return settingsRepository.getCurrentSchoolId().mapNotNull {
            // Runs once per emitted school ID, so if the settings flow emits again, the same
            // appointment is cancelled again.
            consultationsRepository.cancelAppointment(it, params.consultationId, params.appointmentId)
            // Non-null Unit means mapNotNull never filters this emission out.
            Unit
        }
    }

    data class Params(
        val consultationId: String,
        val appointmentId: String
    )
}
