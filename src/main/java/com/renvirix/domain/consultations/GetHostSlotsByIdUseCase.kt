package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.ConsultationSlotItem
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads the current user's slots (as host) of a consultation day of the current school, grouped
 * for display, again for each school the settings switch to.
 */
class GetHostSlotsByIdUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<Result<List<ConsultationSlotItem>>, GetHostSlotsByIdUseCase.Params>() {

    override fun execute(params: Params): Flow<Result<List<ConsultationSlotItem>>> = flow {
        settingsRepository.getCurrentSchoolId().collect(
            HostSlotsCollector(this, this@GetHostSlotsByIdUseCase, params)
        )
    }

    data class Params(
        val consultationId: String,
        val isParent: Boolean = false,
        val classId: String? = null,
        val pupilId: String? = null,
        val pupilMasterDataId: String? = null,
        val from: String? = null,
        val days: Int? = null
    )
}
