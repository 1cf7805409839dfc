/*
 * Creates a conversation in the current school and returns its id. The school id is read once from
 * the settings flow, the topic, notes and user ids come from Params, and the conversation the
 * repository creates is reduced to its id.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class CreateConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<String, CreateConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val conversation = conversationsRepository.createConversation(
            organizationId = schoolId,
            topic = params.topic,
            notes = params.notes,
            userIds = params.userIds
        )
        // Only the id is kept; the rest of the returned conversation is dropped.
        return Result.Success.Value(conversation.id)
    }

    data class Params(
        val topic: String,
        val notes: String,
        val userIds: List<String>
    )
}
