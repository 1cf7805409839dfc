/*
 * Exposes a slot preview as a Flow that follows the current school id from settings. Each id the
 * settings flow emits goes through GetHostSlotsPreviewCollector, which calls the consultations
 * repository and emits the preview. consultationsRepository is public so that the collector can
 * reach it.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.entities.consultations.response.SlotPreviewResponse
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetHostSlotsPreviewUseCase(
    private val settingsRepository: SettingsRepository,
    val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<SlotPreviewResponse, GetHostSlotsPreviewUseCase.Params>() {

    override fun execute(params: GetHostSlotsPreviewUseCase.Params): Flow<SlotPreviewResponse> {
        val currentSchoolId = settingsRepository.currentSchoolId
        return flow {
            // The collector is given this FlowCollector, so previews are emitted into the returned
            // flow, and the settings flow is collected only when that flow is collected.
            currentSchoolId.collect(
                GetHostSlotsPreviewCollector(
                    this,
                    params,
                    this@GetHostSlotsPreviewUseCase,
                )
            )
        }
    }

    data class Params(
        val schoolId: String? = null,
        val consultationId: String,
        val hostId: String,
        val from: String?,
        val to: String?,
        val slotMinutes: Int,
        val availabilities: List<ConsultationAvailabilities>
    )
}
