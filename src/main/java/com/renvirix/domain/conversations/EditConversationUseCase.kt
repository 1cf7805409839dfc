/*
 * Updates a conversation's topic and notes, scoped to the school id read from settings, and
 * returns an empty success once the repository call finishes.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class EditConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<Unit, EditConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // Arguments are positional and all strings, so reordering them here or in the repository
        // signature still compiles but sends wrong values.
        conversationsRepository.editConversationInfo(
            schoolId,
            params.conversationId,
            params.topic,
            params.notes
        )
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String,
        val topic: String,
        val notes: String,
    )
}
