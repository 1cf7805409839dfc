package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.entities.consultations.ConsultationInvitees
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

/**
 * Saves a host's slot length, invited classes and availabilities for a consultation day of the
 * current school, then emits [Result.Success.Empty]. Server errors end the flow with the error.
 */
class SetHostAvailabilitiesUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<Result.Success.Empty, SetHostAvailabilitiesUseCase.Params>() {

    override fun execute(params: Params): Flow<Result.Success.Empty> = flow {
        // Saved once, for the school that is current now.
        settingsRepository.getCurrentSchoolId().take(1).collect(
            SetHostAvailabilitiesCollector(this, params, this@SetHostAvailabilitiesUseCase)
        )
    }

    data class Params(
        val consultationId: String,
        val hostId: String,
        val slotMinutes: Int,
        val invitees: List<ConsultationInvitees>,
        val availabilities: List<ConsultationAvailabilities>,
        val id: String? = null
    )
}
