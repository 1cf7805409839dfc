/*
 * Starts a smart class chat for the current school, reading the school id from settings first, and
 * returns only the id of the conversation the repository hands back.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class StartSmartClassChatUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<String, StartSmartClassChatUseCase.Params>() {

    data class Params(
        val smartClassChatId: String,
    )

    override suspend fun run(params: Params): Result<String> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        val conversation = conversationsRepository.startSmartClassChat(
            params.smartClassChatId,
            schoolId
        )

        /**
         * Callers get just the conversation's id as a string; the rest of the returned
         * conversation is dropped.
         */
        return Result.Success.Value(conversation.id)
    }
}
