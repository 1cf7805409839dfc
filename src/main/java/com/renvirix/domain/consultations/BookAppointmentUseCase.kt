/*
 * Books a new appointment or edits an existing one under the school ID from the settings
 * repository, and emits Unit once the repository call returns.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.request.AppointmentBody
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

class BookAppointmentUseCase(
    private val settingsRepository: SettingsRepository,
    private val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<Unit, BookAppointmentUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> {
        return settingsRepository.getCurrentSchoolId().mapNotNull {
           // A null or empty appointmentId, such as "", creates a new appointment, and any other
           // value updates that appointment.
           if(params.appointmentId.isNullOrEmpty()){
                consultationsRepository.createAppointment(it, params.consultationId, params.appointment)
            } else {
                consultationsRepository.updateAppointment(it, params.consultationId, params.appointmentId, params.appointment)
            }
            // The repository result is dropped, and non-null Unit keeps every emission past
            // mapNotNull, so each emitted school ID reruns the call.
            Unit
        }
    }

    data class Params(
        val schoolId: String? = null,
        val consultationId: String,
        val appointment: AppointmentBody,
        val appointmentId: String?
    )
}
