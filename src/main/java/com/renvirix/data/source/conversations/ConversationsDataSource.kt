/*
 * Declares every conversation call a backend can serve: creating, listing, opening and closing
 * chats; sending, editing, translating and deleting messages; and managing participants, user
 * groups, classes, attachments and video room links. A class that forgets an override still
 * compiles, so the gap only shows when that call runs and fails. All methods suspend, and most
 * take an organizationId next to a conversationId, in an order that varies from method to method.
 * Each method has a counterpart in ConversationsRepository, two of them under other names, and
 * that interface adds force or withSync flags to many reads.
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

// Every operation throws by default; implementations override only the ones they support.
interface ConversationsDataSource {
    /**
     * Returns the new Conversation built from the given userIds; the repository method has the
     * same four parameters and no flag.
     */
    suspend fun createConversation(
        organizationId: String,
        topic: String,
        notes: String,
        userIds: List<String>
    ): Conversation {
        // UnsupportedOperationException is created without a message, so the stack trace is what
        // shows which method lacked an override.
        throw UnsupportedOperationException()
    }

    /**
     * Unlike createConversation, there is no userIds list, so only topic and notes describe the
     * chat.
     */
    suspend fun createSmartClassChat(
        organizationId: String,
        topic: String,
        notes: String
    ): Conversation {
        throw UnsupportedOperationException()
    }

    /**
     * Carries a list of AttachmentFile values but no reply target, while sendConversationMessage
     * carries a reply target but no files.
     */
    suspend fun sendConversationFileMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        files: List<AttachmentFile>
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * inReplyToId is nullable; it is the only optional argument among the send methods.
     */
    suspend fun sendConversationMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        inReplyToId: String?
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * Returns a ConversationParticipantPaging instead of a list and takes no conversationId; the
     * repository version keeps these five parameters and adds no flag.
     */
    suspend fun getParticipants(
        isCreate: Boolean,
        organizationId: String,
        filter: String,
        classesIds: List<String>,
        roles: List<String>
    ): ConversationParticipantPaging {
        throw UnsupportedOperationException()
    }

    /**
     * conversationId comes before organizationId here, whereas the send methods put organizationId
     * first; both are Strings, so a swapped pair still compiles and reaches the implementation
     * unchanged.
     */
    suspend fun deleteConversation(conversationId: String, organizationId: String, deleteForAll: Boolean) {
        throw UnsupportedOperationException()
    }

    suspend fun leaveConversation(conversationId: String, organizationId: String) {
        throw UnsupportedOperationException()
    }

    /**
     * The repository exposes this as getConversations, which adds withSync and lets searchQuery
     * default.
     */
    suspend fun getConversationsList(
        organizationId: String,
        pageNumber: Int,
        searchQuery: String
    ): List<Conversation> {
        throw UnsupportedOperationException()
    }

    /**
     * Takes no organizationId, unlike most calls here.
     */
    suspend fun getConversationById(conversationId: String): Conversation {
        throw UnsupportedOperationException()
    }

    suspend fun hasConversationUnreadMessages(organizationId: String): Boolean {
        throw UnsupportedOperationException()
    }

    /**
     * The repository adds withSync and also offers a single-user lookup,
     * getActiveConversationUser, that has no counterpart here.
     */
    suspend fun getActiveConversationUsers(
        organizationId: String,
        conversationId: String
    ): List<ConversationUsers> {
        throw UnsupportedOperationException()
    }

    suspend fun removeParticipantFromConversation(
        conversationId: String,
        organizationId: String,
        conversationUserId: String
    ) {
        throw UnsupportedOperationException()
    }

    suspend fun changeConversationParticipantRole(
        conversationId: String,
        organizationId: String,
        conversationUserId: String,
        role: String
    ) {
        throw UnsupportedOperationException()
    }

    suspend fun updateParticipants(
        organizationId: String,
        conversationId: String,
        userIds: List<String>
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * The order is conversationId, messageId, organizationId, the same order as
     * translateConversationMessage and editConversationMessage.
     */
    suspend fun deleteConversationMessage(conversationId: String, messageId: String, organizationId: String) {
        throw UnsupportedOperationException()
    }

    /**
     * Named with a plural Conversations here, but getConversationMessages in the repository, which
     * also adds force.
     */
    suspend fun getConversationsMessages(conversationId: String): List<ConversationMessages> {
        throw UnsupportedOperationException()
    }

    suspend fun getConversationStatus(organizationId: String): ConversationsStatus {
        throw UnsupportedOperationException()
    }

    /**
     * Returns a plain java.io.File; the repository's downloadAttachmentFile, which returns an
     * AttachmentFile, has no counterpart in this interface.
     */
    suspend fun downloadAttachment(
        conversationId: String,
        attachmentId: String,
        organizationId: String
    ): File {
        throw UnsupportedOperationException()
    }

    suspend fun deleteAttachment(conversationId: String, attachmentId: String, organizationId: String) {
        throw UnsupportedOperationException()
    }

    suspend fun changeIsConversationMuted(organizationId: String, conversationId: String, mute: Boolean) {
        throw UnsupportedOperationException()
    }

    suspend fun editConversationInfo(organizationId: String, conversationId: String, topic: String, notes: String) {
        throw UnsupportedOperationException()
    }

    suspend fun changePinStatus(organizationId: String, conversationId: String, pinned: Boolean) {
        throw UnsupportedOperationException()
    }

    suspend fun closeConversation(conversationId: String, organizationId: String) {
        throw UnsupportedOperationException()
    }

    suspend fun openConversation(conversationId: String, organizationId: String) {
        throw UnsupportedOperationException()
    }

    /**
     * This has the same return type as getConversationFiles, whose messageId may be null (all
     * files). The repository declares this one's result nullable but not the other's.
     */
    suspend fun getConversationMessageFiles(conversationId: String, messageId: String): List<ConversationAttachment> {
        throw UnsupportedOperationException()
    }

    suspend fun getConversationFiles(conversationId: String, messageId: String?): List<ConversationAttachment> {
        throw UnsupportedOperationException()
    }

    suspend fun setMembersReadonly(organizationId: String, conversationId: String, isReadOnlyForMembers: Boolean) {
        throw UnsupportedOperationException()
    }

    suspend fun markAsReadConversation(organizationId: String, conversationId: String) {
        throw UnsupportedOperationException()
    }

    /**
     * Returns a String rather than a ConversationMessages value.
     */
    suspend fun translateConversationMessage(conversationId: String, messageId: String, organizationId: String): String {
        throw UnsupportedOperationException()
    }

    suspend fun startSmartClassChat(smartClassChatId: String, organizationId: String): Conversation {
        throw UnsupportedOperationException()
    }

    suspend fun editConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String,
        content: String
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * Takes no page number, while getClasses below takes pageNumber as its first argument, not
     * after organizationId as getConversationsList does.
     */
    suspend fun getAllClasses(organizationId: String, search: String): List<OrganizationClassesNames> {
        throw UnsupportedOperationException()
    }

    suspend fun getClasses(
        pageNumber: Int,
        organizationId: String,
        search: String
    ): List<OrganizationClassesNames> {
        throw UnsupportedOperationException()
    }

    /**
     * Returns a ProgressObject, the same type that getProgressOfUserGroupProcessing returns when
     * given only a progressId.
     */
    suspend fun addUserGroupToChat(
        conversationId: String,
        organizationId: String,
        list: List<UserGroupItem>
    ): ProgressObject {
        throw UnsupportedOperationException()
    }

    /**
     * Takes bare group id strings, where addUserGroupToChat takes UserGroupItem values, and
     * returns no ProgressObject.
     */
    suspend fun removeGroupFromChat(
        conversationId: String,
        organizationId: String,
        userGroupIds: List<String>
    ) {
        throw UnsupportedOperationException()
    }

    suspend fun getActiveConversationUserGroupUsers(
        organizationId: String,
        conversationId: String,
        userGroupId: String
    ): List<ConversationUserGroupUsers> {
        throw UnsupportedOperationException()
    }

    suspend fun getActiveConversationUserGroups(
        organizationId: String,
        conversationId: String
    ): List<ConversationUserGroups> {
        throw UnsupportedOperationException()
    }

    suspend fun getConversationVideoConferenceLink(
        conversationId: String,
        organizationId: String
    ): ConversationVideoRoomLink {
        throw UnsupportedOperationException()
    }

    /**
     * The only method here that takes neither an organizationId nor a conversationId.
     */
    suspend fun getProgressOfUserGroupProcessing(progressId: String): ProgressObject {
        throw UnsupportedOperationException()
    }
}
