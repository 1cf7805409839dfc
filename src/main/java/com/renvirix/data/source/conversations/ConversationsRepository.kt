/*
 * Declares the conversation operations the rest of the program depends on, with no default bodies,
 * so any implementation has to supply every one of them. Most methods mirror
 * ConversationsDataSource one to one. Many reads add a force or withSync Boolean, and this
 * interface leaves the effect of those flags to implementations. getConversations and
 * getConversationMessages are the data source's getConversationsList and getConversationsMessages
 * under new names, while getActiveConversationUser and downloadAttachmentFile exist only here.
 */
package com.renvirix.data.source.conversations

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationAttachment
import com.renvirix.data.entities.ConversationMessages
import com.renvirix.data.entities.ConversationUsers
import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.data.entities.OrganizationClassesNames
import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroups
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.data.source.conversations.remote.ConversationParticipantPaging
import java.io.File

interface ConversationsRepository {
    suspend fun createConversation(
        organizationId: String,
        topic: String,
        notes: String,
        userIds: List<String>
    ): Conversation

    suspend fun createSmartClassChat(
        organizationId: String,
        topic: String,
        notes: String
    ): Conversation

    suspend fun sendConversationFileMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        files: List<AttachmentFile>
    )

    suspend fun sendConversationMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        inReplyToId: String?
    )

    suspend fun deleteConversation(
        conversationId: String,
        organizationId: String,
        deleteForAll: Boolean
    )

    suspend fun leaveConversation(
        conversationId: String,
        organizationId: String
    )

    /**
     * searchQuery here and force in getConversationMessageFiles are the only parameters in this
     * interface with defaults, so a call may omit the search but must always pass withSync and
     * pageNumber.
     */
    suspend fun getConversations(
        organizationId: String,
        withSync: Boolean,
        pageNumber: Int,
        searchQuery: String = ""
    ): List<Conversation>

    /**
     * force has no default, so each caller decides whether to pass true.
     */
    suspend fun getConversationById(
        conversationId: String,
        force: Boolean
    ): Conversation

    suspend fun hasConversationUnreadMessages(
        organizationId: String
    ): Boolean

    suspend fun getParticipants(
        isCreate: Boolean,
        organizationId: String,
        filter: String,
        classesIds: List<String>,
        roles: List<String>
    ): ConversationParticipantPaging

    suspend fun getActiveConversationUsers(
        organizationId: String,
        conversationId: String,
        withSync: Boolean
    ): List<ConversationUsers>

    suspend fun removeParticipantFromConversation(
        conversationId: String,
        organizationId: String,
        conversationUserId: String
    )

    suspend fun changeConversationParticipantRole(
        conversationId: String,
        organizationId: String,
        conversationUserId: String,
        role: String
    )

    suspend fun updateParticipants(
        organizationId: String,
        conversationId: String,
        userIds: List<String>
    )

    /**
     * The result type is non-null, so when no user matches userId an implementation can only throw
     * or return some other value; callers get no null to check, unlike with
     * getConversationMessageFiles.
     */
    suspend fun getActiveConversationUser(
        organizationId: String,
        conversationId: String,
        userId: String,
        withSync: Boolean
    ): ConversationUsers

    /**
     * The order is conversationId, messageId, organizationId; all three are Strings, so a call
     * with two of them swapped still compiles.
     */
    suspend fun deleteConversationMessage(conversationId: String, messageId: String, organizationId: String)

    /**
     * Counterpart of getConversationsMessages; it takes no organizationId, only the conversation
     * and force, which has no default.
     */
    suspend fun getConversationMessages(
        conversationId: String,
        force: Boolean
    ): List<ConversationMessages>

    suspend fun getConversationStatus(organizationId: String): ConversationsStatus

    /**
     * Returns a bare File; downloadAttachmentFile returns an AttachmentFile, takes a directory and
     * file name, and takes schoolId where this takes organizationId.
     */
    suspend fun downloadAttachment(
        conversationId: String,
        attachmentId: String,
        organizationId: String
    ): File

    suspend fun deleteAttachment(conversationId: String, attachmentId: String, organizationId: String)

    suspend fun changeIsConversationMuted(organizationId: String, conversationId: String, mute: Boolean)

    suspend fun editConversationInfo(organizationId: String, conversationId: String, topic: String, notes: String)

    suspend fun changePinStatus(organizationId: String, conversationId: String, pinned: Boolean)

    suspend fun closeConversation(conversationId: String, organizationId: String)

    suspend fun openConversation(conversationId: String, organizationId: String)

    /**
     * The result is nullable and force defaults to false. Callers must handle null, unlike
     * getConversationFiles, which takes a nullable messageId and has a non-null result and no
     * default for force.
     */
    suspend fun getConversationMessageFiles(
        conversationId: String,
        messageId: String,
        force: Boolean = false
    ): List<ConversationAttachment>?

    suspend fun getConversationFiles(
        conversationId: String,
        messageId: String?,
        force: Boolean
    ): List<ConversationAttachment>

    suspend fun setMembersReadonly(organizationId: String, conversationId: String, isReadOnlyForMembers: Boolean)

    suspend fun markAsReadConversation(organizationId: String, conversationId: String)

    /**
     * Has no force or withSync flag, unlike the message reads.
     */
    suspend fun translateConversationMessage(conversationId: String, messageId: String, organizationId: String): String

    /**
     * Returns a Conversation, as the two create methods do, from a smartClassChatId and
     * organizationId.
     */
    suspend fun startSmartClassChat(smartClassChatId: String, organizationId: String): Conversation

    suspend fun editConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String,
        content: String
    )

    /**
     * getAllClasses takes no page number; getClasses below takes pageNumber first and force last.
     */
    suspend fun getAllClasses(organizationId: String, search: String, force: Boolean): List<OrganizationClassesNames>

    suspend fun getClasses(
        pageNumber: Int,
        organizationId: String,
        search: String,
        force: Boolean
    ): List<OrganizationClassesNames>

    /**
     * Returns a ProgressObject, the same type that getProgressOfUserGroupProcessing gives back for
     * a progressId.
     */
    suspend fun addUserGroupToChat(
        conversationId: String,
        organizationId: String,
        list: List<UserGroupItem>
    ): ProgressObject

    /**
     * Returns nothing, unlike addUserGroupToChat, and takes plain id strings rather than
     * UserGroupItem values.
     */
    suspend fun removeGroupFromChat(
        conversationId: String,
        organizationId: String,
        userGroupIds: List<String>
    )

    /**
     * Takes three String ids before withSync; organizationId comes first here, unlike
     * removeGroupFromChat, where conversationId does.
     */
    suspend fun getActiveConversationUserGroupUsers(
        organizationId: String,
        conversationId: String,
        userGroupId: String,
        withSync: Boolean
    ): List<ConversationUserGroupUsers>

    suspend fun getActiveConversationUserGroups(
        organizationId: String,
        conversationId: String,
        withSync: Boolean
    ): List<ConversationUserGroups>

    /**
     * Takes no flag, like getConversationStatus and getProgressOfUserGroupProcessing.
     */
    suspend fun getConversationVideoConferenceLink(
        conversationId: String,
        organizationId: String
    ): ConversationVideoRoomLink

    /**
     * Takes only a progressId, with no organizationId or conversationId, unlike every other method
     * in this interface.
     */
    suspend fun getProgressOfUserGroupProcessing(progressId: String): ProgressObject

    /**
     * The attachment as a local file: the copy already in [conversationDir] under [filename], or a
     * fresh download into it.
     */
    suspend fun downloadAttachmentFile(
        conversationDir: String,
        filename: String,
        conversationId: String,
        attachmentId: String,
        schoolId: String
    ): AttachmentFile
}
