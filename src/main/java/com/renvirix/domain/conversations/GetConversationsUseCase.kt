package com.renvirix.domain.conversations

import com.renvirix.data.entities.Conversation
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The user's conversations in [Params.organizationId] (the current school when null) up to page
 * [Params.pageNumber] (from 1, 30 a page), optionally narrowed by [Params.searchQuery]; pulled from
 * the server first when [Params.withSync] is set.
 */
class GetConversationsUseCase(
    private val conversationsRepository: ConversationsRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<List<Conversation>, GetConversationsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<Conversation>> {
        val organizationId = params.organizationId ?: settingsRepository.getCurrentSchoolId().first()
        return Result.Success.Value(
            conversationsRepository.getConversations(
                organizationId,
                params.withSync,
                params.pageNumber,
                params.searchQuery
            )
        )
    }

    data class Params(
        val organizationId: String? = null,
        val withSync: Boolean = false,
        val pageNumber: Int = 1,
        val searchQuery: String = ""
    )
}
