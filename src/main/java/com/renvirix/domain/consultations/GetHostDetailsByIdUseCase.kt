/*
 * Collects the current school id and hands each id, with the params, to HostDetailsCollector,
 * which writes its results into this flow.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.HostDetails
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads the current user's host settings (slot length, invited classes, availabilities) of a
 * consultation day of the current school.
 */
class GetHostDetailsByIdUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<Result<HostDetails>, GetHostDetailsByIdUseCase.Params>() {

    /**
     * There is no take(1), so the flow stays open and starts again whenever the settings emit
     * another school id.
     */
    override fun execute(params: Params): Flow<Result<HostDetails>> = flow {
        settingsRepository.getCurrentSchoolId().collect(
            HostDetailsCollector(this, this@GetHostDetailsByIdUseCase, params)
        )
    }

    /**
     * consultationId is the only input; the school comes from the settings.
     */
    data class Params(
        val consultationId: String
    )
}
