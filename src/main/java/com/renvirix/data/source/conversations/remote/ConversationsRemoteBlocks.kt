/*
 * Each top-level function builds a request body from its arguments and calls one
 * ConversationsService method through the data source's conversationsService. It then passes the
 * Response through orThrow when the answer is unused, or through bodyOrThrow when an entity is
 * returned. Every body carries organizationId, so each call names its organization. Only leave and
 * delete touch local state: they remove the conversation's user rows through persistenceFacade,
 * and they do so only after the server call succeeded.
 */
package com.renvirix.data.source.conversations.remote

import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationOrgIdBody
import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.entities.conversations.smart_class.AddUserGroupBody
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.data.facades.RemoteFacadeException
import retrofit2.Response

/*
 * The bodies of ConversationsRemoteDataSource's server calls (each runs inside the data source's
 * withContext(Dispatchers.IO)). A failed response throws RemoteFacadeException with its code, so
 * the use cases can tell a 403 (no access) from other failures.
 */

private fun <T> Response<T>.orThrow(): Response<T> {
    // Any non-2xx code throws here; an absent error body gives an empty message.
    if (!isSuccessful) {
        throw RemoteFacadeException(code(), errorBody()?.string() ?: "")
    }
    return this
}

/**
 * A 2xx answer without a body also throws, with the success code (for example 200) and "empty
 * response", so the returning blocks never hand back null.
 */
private fun <T> Response<T>.bodyOrThrow(): T =
    orThrow().body() ?: throw RemoteFacadeException(code(), "empty response")

suspend fun getConversationVideoConferenceLinkBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
): ConversationVideoRoomLink =
    dataSource.conversationsService.getVideoRoomLink(conversationId, organizationId).bodyOrThrow()

/**
 * Null user ids are dropped before sending, so [a, null, b] goes out as [a, b].
 */
suspend fun createConversationBlock(
    notes: String?,
    organizationId: String,
    topic: String?,
    dataSource: ConversationsRemoteDataSource,
    userIds: List<String?>
): Conversation =
    dataSource.conversationsService.createConversation(
        CreateConversationBody(organizationId, topic, notes, userIds.filterNotNull())
    ).bodyOrThrow()

/**
 * userIds stays null here, unlike createConversationBlock, so the new chat is created without
 * members.
 */
suspend fun createSmartClassChatBlock(
    notes: String?,
    organizationId: String,
    topic: String?,
    dataSource: ConversationsRemoteDataSource
): Conversation =
    dataSource.conversationsService.createSmartClassChat(
        CreateConversationBody(organizationId, topic, notes)
    ).bodyOrThrow()

/**
 * The body carries only the organization id; the started chat comes back as the answer.
 */
suspend fun startSmartClassChatBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    smartClassChatId: String
): Conversation =
    dataSource.conversationsService.startSmartClassChat(smartClassChatId, ConversationOrgIdBody(organizationId))
        .bodyOrThrow()

/**
 * The answer is Unit, so only the success of the response is checked.
 */
suspend fun markAsReadConversationBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    dataSource.conversationsService.markAsRead(conversationId, ConversationOrgIdBody(organizationId)).orThrow()
}

suspend fun sendConversationMessageBlock(
    organizationId: String,
    conversationId: String,
    content: String?,
    inReplyToId: String?,
    dataSource: ConversationsRemoteDataSource
) {
    // inReplyToId is null for a message that answers nothing.
    dataSource.conversationsService.sendMessage(
        conversationId,
        ConversationMessageBody(organizationId, content, inReplyToId)
    ).orThrow()
}

suspend fun editConversationMessageBlock(
    organizationId: String,
    content: String?,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String,
    messageId: String
) {
    // The edit body leaves inReplyToId at its default null.
    dataSource.conversationsService.editMessage(
        conversationId,
        messageId,
        ConversationMessageBody(organizationId, content)
    ).orThrow()
}

suspend fun editConversationInfoBlock(
    organizationId: String,
    topic: String?,
    notes: String?,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // CreateConversationBody is reused with userIds left null, so only topic and notes are filled.
    dataSource.conversationsService.editConversationInfo(
        conversationId,
        CreateConversationBody(organizationId, topic, notes)
    ).orThrow()
}

suspend fun changeIsConversationMutedBlock(
    organizationId: String,
    mute: Boolean,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // "mute" is a path segment; the Boolean travels in the body as value.
    dataSource.conversationsService.changeSetting(conversationId, "mute", ConversationSettingBody(organizationId, mute))
        .orThrow()
}

suspend fun changePinStatusBlock(
    organizationId: String,
    pinned: Boolean,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // Same setting endpoint as mute, with the segment "pin".
    dataSource.conversationsService.changeSetting(conversationId, "pin", ConversationSettingBody(organizationId, pinned))
        .orThrow()
}

suspend fun setMembersReadonlyBlock(
    organizationId: String,
    isReadOnlyForMembers: Boolean,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // Same setting endpoint with the segment "read-only"; true makes the conversation read-only
    // for members.
    dataSource.conversationsService.changeSetting(
        conversationId,
        "read-only",
        ConversationSettingBody(organizationId, isReadOnlyForMembers)
    ).orThrow()
}

suspend fun closeConversationBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // "close" is the action segment of the shared action endpoint.
    dataSource.conversationsService.conversationAction(conversationId, "close", ConversationOrgIdBody(organizationId))
        .orThrow()
}

suspend fun openConversationBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // Same action endpoint with "open".
    dataSource.conversationsService.conversationAction(conversationId, "open", ConversationOrgIdBody(organizationId))
        .orThrow()
}

suspend fun leaveConversationBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // orThrow runs before the local delete, so a failed leave throws and keeps the local rows.
    dataSource.conversationsService.conversationAction(conversationId, "leave", ConversationOrgIdBody(organizationId))
        .orThrow()
    // The conversation is no longer the user's: drop its local rows.
    dataSource.persistenceFacade.deleteConversationUsers(organizationId, conversationId)
}

suspend fun deleteConversationBlock(
    organizationId: String,
    deleteForAll: Boolean,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // deleteForAll goes as a query parameter, since this DELETE sends no body.
    dataSource.conversationsService.deleteConversation(conversationId, organizationId, deleteForAll).orThrow()
    // Reached only after the server accepted the delete, as with leave.
    dataSource.persistenceFacade.deleteConversationUsers(organizationId, conversationId)
}

suspend fun changeConversationParticipantRoleBlock(
    organizationId: String,
    role: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String,
    conversationUserId: String
) {
    // The new role goes in the body, and the participant is named in the path.
    dataSource.conversationsService.changeParticipantRole(
        conversationId,
        conversationUserId,
        ParticipantRoleBody(organizationId, role)
    ).orThrow()
}

suspend fun removeParticipantFromConversationBlock(
    organizationId: String,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String,
    conversationUserId: String
) {
    // organizationId goes as a query parameter, because this DELETE has no body.
    dataSource.conversationsService.removeParticipant(conversationId, conversationUserId, organizationId).orThrow()
}

suspend fun updateParticipantsBlock(
    organizationId: String,
    userIds: List<String>,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // The named argument fills only userIds; topic and notes stay null.
    dataSource.conversationsService.updateParticipants(
        conversationId,
        CreateConversationBody(organizationId, userIds = userIds)
    ).orThrow()
}

/**
 * The answer is the ProgressObject of a background job, whose later state
 * getProgressOfUserGroupProcessing reads.
 */
suspend fun addUserGroupToChatBlock(
    organizationId: String,
    list: List<UserGroupItem>,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
): ProgressObject =
    dataSource.conversationsService.addUserGroups(conversationId, AddUserGroupBody(organizationId, list))
        .bodyOrThrow()

suspend fun removeGroupFromChatBlock(
    organizationId: String,
    userGroupIds: List<String>,
    dataSource: ConversationsRemoteDataSource,
    conversationId: String
) {
    // This DELETE sends a body, which the service declares through @HTTP with hasBody.
    dataSource.conversationsService.removeUserGroups(conversationId, RemoveUserGroupsBody(organizationId, userGroupIds))
        .orThrow()
}
