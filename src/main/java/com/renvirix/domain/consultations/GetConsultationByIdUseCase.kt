package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Loads a consultation day of the current school as the current user sees it (teacher or parent
 * details, with the invited classes and their logos), again for each school the settings switch to.
 * The server's refusal (HTTP 403/404) reaches the collector as the thrown error.
 */
class GetConsultationByIdUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository,
    internal val inventoryRepository: InventoryRepository,
) : BaseFlowUseCase<ConsultationByUserRole, GetConsultationByIdUseCase.Params>() {

    override fun execute(params: Params): Flow<ConsultationByUserRole> =
        flow<Result<Any?>> {
            settingsRepository.getCurrentSchoolId().collect(
                GetConsultationByIdCollector(this, this@GetConsultationByIdUseCase, params)
            )
        }.mapNotNull { result ->
            // Details of an actor type that is neither teacher nor parent map to null: skipped.
            result.getValueOrNull() as? ConsultationByUserRole
        }

    data class Params(
        val consultationId: String,
        val isParent: Boolean
    )
}
