package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Lists the consultation appointments of [Params.organizationId] (or of the current school),
 * sorted by start; a parent may narrow them to the current child ([Params.onlyClassAppointments],
 * which is also remembered as the screen's filter).
 */
class GetConsultationAppointmentsListUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val pupilsRepository: PupilsRepository,
    internal val consultationsRepository: ConsultationsRepository,
) : BaseFlowUseCase<Result<List<ConsultationAppointment>>, GetConsultationAppointmentsListUseCase.Params>() {

    @Suppress("UNCHECKED_CAST")
    override fun execute(params: Params): Flow<Result<List<ConsultationAppointment>>> =
        flow<Result<Any>> {
            settingsRepository.getCurrentSchoolId().collect(
                GetConsultationAppointmentsListCollector(this, this@GetConsultationAppointmentsListUseCase, params)
            )
        }.map { it as Result<List<ConsultationAppointment>> }

    data class Params(
        val onlyClassAppointments: Boolean = false,
        val organizationId: String? = null,
        val withSync: Boolean = false
    )
}
