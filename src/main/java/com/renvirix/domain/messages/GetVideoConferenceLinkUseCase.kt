/*
 * Resolves a video conference link and wraps it in a successful Result. Message-type conferences
 * come from the messages repository, keyed by message and pupil. Every other type comes from the
 * conversations repository for the current school, which returns the room link.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.meeting.VideoConferenceType
import kotlinx.coroutines.flow.first

class GetVideoConferenceLinkUseCase(
    private val messagesRepository: MessagesRepository,
    private val conversationsRepository: ConversationsRepository,
    private val settingsRepository: SettingsRepository
): BaseUseCase<String, GetVideoConferenceLinkUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        // Any type other than MESSAGE takes the conversation path. There, pupilId is unused and
        // messageId serves as the conversation key, and first() suspends until the school id flow
        // emits, then uses only that value.
        val documentUrl = when(params.type) {
            VideoConferenceType.MESSAGE -> messagesRepository.getMessagesVideoConferenceLink(params.messageId, params.pupilId)
            else -> conversationsRepository.getConversationVideoConferenceLink(params.messageId, settingsRepository.getCurrentSchoolId().first()).roomLink
        }
        return Result.Success.Value(documentUrl)
    }

    data class Params(
        val messageId: String,
        val pupilId: String,
        val type: VideoConferenceType
    )
}
