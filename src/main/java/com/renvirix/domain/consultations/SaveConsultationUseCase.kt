/*
 * Creates or updates a consultation day, then saves the host settings under the resolved id; the
 * order matters because a new day's id exists only after it is created.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.Consultations
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Creates a consultation day of the current school ([Params.consultationId] empty) or changes it,
 * then saves the host's settings for it; answers the day's id.
 */
class SaveConsultationUseCase(
    private val settingsRepository: SettingsRepository,
    private val consultationsRepository: ConsultationsRepository,
    private val setHostAvailabilitiesUseCase: SetHostAvailabilitiesUseCase,
) : BaseUseCase<String, SaveConsultationUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // An empty id creates the day and uses the id the repository returns; a non-empty id is
        // kept.
        val consultationId = params.consultationId.ifEmpty {
            consultationsRepository.createConsultation(schoolId, params.consultation)
        }
        // Tested on the param, so a day created just above is not updated again.
        if (params.consultationId.isNotEmpty()) {
            consultationsRepository.updateConsultation(schoolId, consultationId, params.consultation)
        }
        // The resolved id replaces the caller's; first() waits for the save's single emission.
        setHostAvailabilitiesUseCase(params.host.copy(consultationId = consultationId)).first()
        return Result.Success.Value(consultationId)
    }

    data class Params(
        val consultationId: String,
        val consultation: Consultations,
        val host: SetHostAvailabilitiesUseCase.Params,
    )
}
