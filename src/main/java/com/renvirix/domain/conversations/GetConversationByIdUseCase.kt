/*
 * Loads one conversation by id from the repository, passing the force flag through. It converts
 * the result with toConversationInfoItem and returns it as a success value.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.model.conversations.toConversationInfoItem
import com.renvirix.data.model.conversations.ConversationInfo
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetConversationByIdUseCase constructor(
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<ConversationInfo, GetConversationByIdUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val force: Boolean
    )

    /**
     * No failure result is built here, so anything the repository throws leaves run as it is.
     */
    override suspend fun run(params: Params): Result<ConversationInfo> =
        conversationsRepository.getConversationById(
            params.conversationId,
            params.force
        ).toConversationInfoItem().let { Result.Success.Value(it) }
}
