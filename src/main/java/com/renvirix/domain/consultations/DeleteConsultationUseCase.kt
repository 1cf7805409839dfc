/*
 * Reads the current school id once, then deletes the given day there and answers an empty success.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/** Deletes a consultation day of the current school with its hosts and appointments. */
class DeleteConsultationUseCase(
    private val settingsRepository: SettingsRepository,
    private val consultationsRepository: ConsultationsRepository,
) : BaseUseCase<Unit?, DeleteConsultationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit?> {
        // The delete runs for the first school id the settings emit; a repository error is not
        // caught here and reaches the caller of run.
        consultationsRepository.deleteConsultation(settingsRepository.getCurrentSchoolId().first(), params.consultationId)
        return Result.Success.Empty
    }

    data class Params(val consultationId: String)
}
