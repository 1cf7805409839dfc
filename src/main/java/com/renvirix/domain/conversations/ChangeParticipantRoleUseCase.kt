/*
 * Flips a conversation participant between admin and member for the current school. It reads the
 * school id once from the settings flow and picks the opposite of the role held in the given
 * participant info, without fetching the role anew. It then asks the conversations repository to
 * store that role.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ParticipantInfo
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class ChangeParticipantRoleUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, ChangeParticipantRoleUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // first() suspends until the settings flow emits, takes that single value and stops
        // collecting.
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        val role = params.participantInfo.role

        // Toggle: admins become members, everyone else becomes admin
        val newRole = when (role) {
            ConversationUserRole.ADMIN -> ConversationUserRole.MEMBER
            else -> ConversationUserRole.ADMIN
        }

        // The school id is sent as the organization id, and the role goes out as its userRole
        // value rather than the enum itself.
        conversationsRepository.changeConversationParticipantRole(
            conversationId = (params.participantInfo.conversationId),
            organizationId = schoolId,
            conversationUserId = params.participantInfo.participantId,
            role = newRole.userRole
        )
        return Result.Success.Empty
    }

    data class Params(
        val participantInfo: ParticipantInfo
    )
}
