package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.Consultation
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Lists the consultation days of [Params.organizationId] (or of the current school) that have not
 * ended, synced with the server first when connected.
 */
class GetConsultationsListUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository,
) : BaseFlowUseCase<Result<List<Consultation>>, GetConsultationsListUseCase.Params>() {

    @Suppress("UNCHECKED_CAST")
    override fun execute(params: Params): Flow<Result<List<Consultation>>> =
        flow<Result<Any>> {
            settingsRepository.getCurrentSchoolId().collect(
                GetConsultationsListCollector(this, this@GetConsultationsListUseCase, params)
            )
        }.map { it as Result<List<Consultation>> }

    /**
     * [isConnected] decides whether the list is synced with the server ([withSync]);
     * [needToDelete] drops the stored days before the sync.
     */
    data class Params(
        val organizationId: String? = null,
        val isConnected: Boolean,
        val needToDelete: Boolean = false
    ) {
        val withSync: Boolean
            get() = isConnected
    }
}
