package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.response.ConsultationInfoTranslation
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/**
 * Translates a consultation day's title and description of the current school into the user's
 * language (the device language when the user has none).
 */
class TranslateConsultationInfoUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<ConsultationInfoTranslation, TranslateConsultationInfoUseCase.Params>() {

    override fun execute(params: Params): Flow<ConsultationInfoTranslation> =
        flow<Any> {
            // One translation per request: only the current school id is used.
            settingsRepository.getCurrentSchoolId().take(1).collect(
                TranslateConsultationInfoCollector(this, this@TranslateConsultationInfoUseCase, params)
            )
        }.map { it as ConsultationInfoTranslation }

    data class Params(
        val consultationId: String
    )
}
