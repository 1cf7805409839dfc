/*
 * Resolves the organisation (the given one, else the current school read once) and passes it to
 * the repository with the create flag, name filter, class ids and roles. The repository's page is
 * answered as a success.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.conversations.remote.ConversationParticipantPaging
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The people of the current school who can be added to a conversation (paged), narrowed by a
 * name [Params.filter], classes and roles.
 */
class GetConversationParticipantsUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<ConversationParticipantPaging, GetConversationParticipantsUseCase.Params>() {

    override suspend fun run(params: Params): Result<ConversationParticipantPaging> {
        // A non-null organizationId is used as it is, even when empty; only null falls back to the
        // current school.
        val organizationId = params.organizationId ?: settingsRepository.getCurrentSchoolId().first()
        return Result.Success.Value(
            conversationsRepository.getParticipants(
                params.isCreate,
                organizationId,
                params.filter,
                params.classesIds,
                params.roles
            )
        )
    }

    /**
     * isCreate has no default and is passed unchanged as the repository's first argument.
     */
    data class Params(
        val isCreate: Boolean,
        val filter: String = "",
        val classesIds: List<String> = emptyList(),
        val roles: List<String> = emptyList(),
        val organizationId: String? = null
    )
}
