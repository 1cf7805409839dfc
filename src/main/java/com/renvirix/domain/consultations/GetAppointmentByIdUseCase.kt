package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.data.model.consultations.toConsultationAppointment
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Loads one consultation appointment (from the server first when [Params.downloadData] is set)
 * and maps it for the current user, with the booking window of its consultation day. An
 * appointment that does not exist ends the flow with a NOT_FOUND error.
 */
class GetAppointmentByIdUseCase(
    private val settingsRepository: SettingsRepository,
    private val consultationsRepository: ConsultationsRepository,
) : BaseFlowUseCase<ConsultationAppointment, GetAppointmentByIdUseCase.Params>() {

    override fun execute(params: Params): Flow<ConsultationAppointment> = flow {
        val response = consultationsRepository.getAppointmentById(params.id, params.downloadData)
            ?: throw NoSuchElementException("NOT_FOUND: appointment ${params.id}")
        val userId = settingsRepository.getUser().first()?.id.orEmpty()
        val appointment = response.toConsultationAppointment(userId)
        // The booking window is the consultation day's (asked in the user's role); without it the
        // appointment still shows.
        val day = runCatching {
            val token = settingsRepository.getTokens()[settingsRepository.getActiveRole().first()]
            consultationsRepository.getConsultationById(response.schoolId, response.consultationId, token.orEmpty())
        }.getOrNull()
        emit(appointment.copy(bookingStart = day?.bookingStart, bookingDeadline = day?.bookingDeadline))
    }

    data class Params(
        val id: String,
        val downloadData: Boolean
    )
}
