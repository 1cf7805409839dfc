/*
 * Creates a smart-class chat for the current school from a topic and notes, and returns the new
 * conversation wrapped in a success result.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.entities.Conversation
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.first

class CreateSmartClassChatUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<Conversation, CreateSmartClassChatUseCase.Params>() {

    override suspend fun run(params: Params): Result<Conversation> {
        return Result.Success.Value(
            conversationsRepository.createSmartClassChat(
                settingsRepository.getCurrentSchoolId().first(),
                params.topic,
                params.notes
            )
        )
    }

    data class Params(val topic:String, val notes:String)
}
