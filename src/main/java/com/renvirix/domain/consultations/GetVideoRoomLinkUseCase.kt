/*
 * Takes the current school id once and passes it, with the consultation and appointment ids, to
 * GetVideoRoomLinkCollector, which writes the server's room link into this flow.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

/**
 * Asks the server for the video room of a consultation appointment of the current school.
 */
class GetVideoRoomLinkUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val consultationsRepository: ConsultationsRepository
) : BaseFlowUseCase<ConversationVideoRoomLink, GetVideoRoomLinkUseCase.Params>() {

    override fun execute(params: Params): Flow<ConversationVideoRoomLink> = flow {
        // take(1) stops after the first school id, so a later school switch asks for no second
        // link and the flow ends once the collector returns.
        settingsRepository.getCurrentSchoolId().take(1).collect(
            GetVideoRoomLinkCollector<String, ConversationVideoRoomLink>(this, this@GetVideoRoomLinkUseCase, params)
        )
    }

    data class Params(
        val consultationId: String,
        val appointmentId: String
    )
}
