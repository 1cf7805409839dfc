/*
 * Implements the conversations repository on top of two ConversationsDataSource instances: one is
 * used as a local cache and the other as the remote source. Most read methods ask local first and
 * fall back to remote when local returns an empty list. getConversationById instead falls back
 * when local throws RemoteFacadeException. A force or withSync flag sends most reads straight to
 * remote. Most cached reads run under one shared Mutex, so they never interleave with each other.
 * All writes and one-off actions go only to remote, and nothing in this class copies remote
 * results into local.
 */
package com.renvirix.data.source.conversations

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.ConversationAttachment
import com.renvirix.data.entities.ConversationUsers
import com.renvirix.data.entities.OrganizationClassesNames
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroups
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.data.facades.RemoteFacadeException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.IOException

/**
 * The remote and local sources share the same interface, so each method chooses its source by
 * which field it calls; the caller decides which instance is which.
 */
class RealConversationsRepository(
    private val remote: ConversationsDataSource,
    private val local: ConversationsDataSource,
) : ConversationsRepository {

    /**
     * Guards the local-then-remote reads so only one of them runs at a time. A Kotlin Mutex is not
     * reentrant, so a method that holds it must not call another method here that also takes it,
     * or it would suspend forever.
     */
    private val mutex = Mutex()

    /**
     * This is not cached or locked; every call is a remote request.
     */
    override suspend fun hasConversationUnreadMessages(organizationId: String) =
        remote.hasConversationUnreadMessages(organizationId)

    override suspend fun getParticipants(
        isCreate: Boolean,
        organizationId: String,
        filter: String,
        classesIds: List<String>,
        roles: List<String>
    ) = remote.getParticipants(isCreate, organizationId, filter, classesIds, roles)

    /**
     * The lookup is cached per page. When force is false and local has rows for this page,
     * organization and search, those rows are returned. Otherwise remote is asked, and its page is
     * returned without being stored in local here. For example, with force false and an empty
     * local page 2, the result is remote page 2.
     */
    override suspend fun getClasses(
        pageNumber: Int,
        organizationId: String,
        search: String,
        force: Boolean,
    ) = mutex.withLock {
        if (!force) {
            val localClasses = local.getClasses(pageNumber, organizationId, search)
            if (localClasses.isNotEmpty()) {
                return@withLock localClasses
            }
        }
        val classes = remote.getClasses(pageNumber, organizationId, search)
        classes
    }

    /**
     * This works like getClasses but has no paging. Here force is checked first and returns the
     * remote list directly, so local is not read at all.
     */
    override suspend fun getAllClasses(
        organizationId: String,
        search: String,
        force: Boolean
    ): List<OrganizationClassesNames> {
        return mutex.withLock {
            if (force) {
                return@withLock remote.getAllClasses(organizationId, search)
            }
            val localClasses = local.getAllClasses(organizationId, search)
            if (localClasses.isNotEmpty()) {
                return@withLock localClasses
            }

            val classes = remote.getAllClasses(organizationId, search)
            classes
        }
    }

    /**
     * This runs without the mutex, unlike the other cached reads, so it can overlap with them.
     * messageId may be null and is passed as is to both sources.
     */
    override suspend fun getConversationFiles(
        conversationId: String,
        messageId: String?,
        force: Boolean
    ): List<ConversationAttachment> {
        if (force) {
            return remote.getConversationFiles(conversationId, messageId)
        }
        val files = local.getConversationFiles(conversationId, messageId)
        if (files.isNotEmpty()) return files

        return remote.getConversationFiles(conversationId, messageId)
    }

    /**
     * Unlike getConversationFiles, a non-forced call reads local only. If local returns an empty
     * result, that result is returned and remote is not asked.
     */
    override suspend fun getConversationMessageFiles(
        conversationId: String,
        messageId: String,
        force: Boolean
    ) = if (force) {
        remote.getConversationMessageFiles(
            conversationId = conversationId,
            messageId = messageId,
        )
    } else {
        local.getConversationMessageFiles(conversationId, messageId)
    }

    /**
     * Creation and the actions that follow go only to remote. This class never writes the local
     * store, so local reads reflect only what local itself holds.
     */
    override suspend fun createConversation(
        organizationId: String,
        topic: String,
        notes: String,
        userIds: List<String>
    ) = remote.createConversation(organizationId, topic, notes, userIds)

    override suspend fun createSmartClassChat(organizationId: String, topic: String, notes: String) =
        remote.createSmartClassChat(organizationId, topic, notes)

    override suspend fun startSmartClassChat(
        smartClassChatId: String,
        organizationId: String
    ) = remote.startSmartClassChat(smartClassChatId, organizationId)

    override suspend fun markAsReadConversation(
        organizationId: String,
        conversationId: String
    ) = remote.markAsReadConversation(organizationId, conversationId)

    override suspend fun updateParticipants(
        organizationId: String,
        conversationId: String,
        userIds: List<String>
    ) = remote.updateParticipants(organizationId, conversationId, userIds)

    /**
     * The conversation list is also cached per organization, page and search query.
     */
    override suspend fun getConversations(
        organizationId: String,
        withSync: Boolean,
        pageNumber: Int,
        searchQuery: String
    ) = mutex.withLock {
        // This remote request is made only when withSync is true. Its return value is not used:
        // the list this method returns still comes from the local-then-remote lookup below.
        if (withSync) {
            remote.getConversationsList(
                organizationId = organizationId,
                pageNumber = pageNumber,
                searchQuery
            )
        }
        // The local page wins whenever it is nonempty. Only an empty local page falls through to a
        // second remote request.
        val localConversations =
            local.getConversationsList(organizationId, pageNumber, searchQuery)
        if (localConversations.isNotEmpty()) {
            return@withLock localConversations
        } else remote.getConversationsList(organizationId, pageNumber, searchQuery)
    }

    /**
     * Here withSync behaves like force: when true, local is skipped and the remote list is
     * returned directly.
     */
    override suspend fun getActiveConversationUsers(
        organizationId: String,
        conversationId: String,
        withSync: Boolean
    ): List<ConversationUsers> {
        return mutex.withLock {
            if (withSync) {
                return@withLock remote.getActiveConversationUsers(organizationId, conversationId)
            }
            val localUsers =
                local.getActiveConversationUsers(organizationId, conversationId)
            if (localUsers.isNotEmpty()) {
                return@withLock localUsers
            } else {
                return@withLock remote.getActiveConversationUsers(
                    organizationId,
                    conversationId
                )
            }
        }
    }

    /**
     * This uses the same pattern as getActiveConversationUsers, applied to the user groups of one
     * conversation.
     */
    override suspend fun getActiveConversationUserGroups(
        organizationId: String,
        conversationId: String,
        withSync: Boolean
    ): List<ConversationUserGroups> = mutex.withLock {
        if (withSync) {
            return@withLock remote.getActiveConversationUserGroups(organizationId, conversationId)
        }
        val localUsers =
            local.getActiveConversationUserGroups(organizationId, conversationId)
        if (localUsers.isNotEmpty()) {
            return@withLock localUsers
        } else {
            return@withLock remote.getActiveConversationUserGroups(
                organizationId,
                conversationId
            )
        }
    }

    /**
     * The lookup is narrowed by userGroupId as well. An empty local result for that group triggers
     * the remote request.
     */
    override suspend fun getActiveConversationUserGroupUsers(
        organizationId: String,
        conversationId: String,
        userGroupId: String,
        withSync: Boolean
    ): List<ConversationUserGroupUsers> = mutex.withLock {
        if (withSync) {
            return@withLock remote.getActiveConversationUserGroupUsers(
                organizationId,
                conversationId,
                userGroupId
            )
        }
        val localUsers =
            local.getActiveConversationUserGroupUsers(organizationId, conversationId, userGroupId)
        if (localUsers.isNotEmpty()) {
            return@withLock localUsers
        } else {
            return@withLock remote.getActiveConversationUserGroupUsers(
                organizationId,
                conversationId,
                userGroupId
            )
        }
    }

    /**
     * first() throws NoSuchElementException when no user in the list has this userId. Callers must pass an id known to be in the conversation.
     * The list is taken from the same local-then-remote lookup as getActiveConversationUsers, but
     * inlined, because calling that method here would try to take the held mutex again.
     */
    override suspend fun getActiveConversationUser(
        organizationId: String,
        conversationId: String,
        userId: String,
        withSync: Boolean
    ) = mutex.withLock {
        (if (withSync) {
            remote.getActiveConversationUsers(
                organizationId,
                conversationId
            )
        } else {
            val localUsers =
                local.getActiveConversationUsers(organizationId, conversationId)
            if (localUsers.isNotEmpty()) localUsers
            else {
                remote.getActiveConversationUsers(
                    organizationId,
                    conversationId
                )
            }
        }).first { it.userId == userId }
    }

    /**
     * A conversation not (yet) in the local store, e.g. one just created, comes from remote.
     */
    override suspend fun getConversationById(conversationId: String, force: Boolean) =
        mutex.withLock {
            // A forced read always goes to remote. Only RemoteFacadeException thrown by local
            // leads to the remote fallback; any other exception propagates to the caller.
            if (force) {
                return@withLock remote.getConversationById(conversationId)
            } else {
                return@withLock try {
                    local.getConversationById(conversationId)
                } catch (e: RemoteFacadeException) {
                    remote.getConversationById(conversationId)
                }
            }
        }

    /**
     * The messages are read as a whole list for the conversation, with no paging. An empty local
     * list is treated like a cache miss.
     */
    override suspend fun getConversationMessages(conversationId: String, force: Boolean) =
        mutex.withLock {
            if (force) {
                return@withLock remote.getConversationsMessages(conversationId)
            }
            val messages = local.getConversationsMessages(conversationId)
            if (messages.isNotEmpty()) {
                messages
            } else {
                remote.getConversationsMessages(conversationId)
            }
        }

    /**
     * Status, links and every message action below are remote-only passthroughs that take no lock.
     */
    override suspend fun getConversationStatus(organizationId: String) =
        remote.getConversationStatus(organizationId)

    override suspend fun getConversationVideoConferenceLink(
        conversationId: String,
        organizationId: String
    ) = remote.getConversationVideoConferenceLink(
        conversationId = conversationId,
        organizationId = organizationId
    )

    override suspend fun sendConversationMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        inReplyToId: String?
    ) = remote.sendConversationMessage(organizationId, conversationId, content, inReplyToId)

    override suspend fun editConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String,
        content: String
    ) = remote.editConversationMessage(conversationId, messageId, organizationId, content)

    override suspend fun deleteConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String
    ) = remote.deleteConversationMessage(conversationId, messageId, organizationId)

    /**
     * The attachments are forwarded as given; the content text is sent together with them.
     */
    override suspend fun sendConversationFileMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        files: List<AttachmentFile>
    ) = remote.sendConversationFileMessage(organizationId, conversationId, content, files)

    override suspend fun translateConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String
    ) = remote.translateConversationMessage(conversationId, messageId, organizationId)

    override suspend fun editConversationInfo(
        organizationId: String,
        conversationId: String,
        topic: String,
        notes: String
    ) = remote.editConversationInfo(organizationId, conversationId, topic, notes)

    override suspend fun changeIsConversationMuted(
        organizationId: String,
        conversationId: String,
        mute: Boolean
    ) = remote.changeIsConversationMuted(organizationId, conversationId, mute)

    override suspend fun changePinStatus(
        organizationId: String,
        conversationId: String,
        pinned: Boolean
    ) = remote.changePinStatus(organizationId, conversationId, pinned)

    override suspend fun setMembersReadonly(
        organizationId: String,
        conversationId: String,
        isReadOnlyForMembers: Boolean
    ) = remote.setMembersReadonly(organizationId, conversationId, isReadOnlyForMembers)

    override suspend fun closeConversation(
        conversationId: String,
        organizationId: String
    ) = remote.closeConversation(conversationId, organizationId)

    override suspend fun openConversation(
        conversationId: String,
        organizationId: String
    ) = remote.openConversation(conversationId, organizationId)

    override suspend fun leaveConversation(
        conversationId: String,
        organizationId: String
    ) = remote.leaveConversation(conversationId, organizationId)

    override suspend fun deleteConversation(
        conversationId: String,
        organizationId: String,
        deleteForAll: Boolean
    ) = remote.deleteConversation(conversationId, organizationId, deleteForAll)

    override suspend fun changeConversationParticipantRole(
        conversationId: String,
        organizationId: String,
        conversationUserId: String,
        role: String
    ) = remote.changeConversationParticipantRole(
        conversationId, organizationId,
        conversationUserId, role
    )

    override suspend fun removeParticipantFromConversation(
        conversationId: String,
        organizationId: String,
        conversationUserId: String
    ) = remote.removeParticipantFromConversation(
        conversationId, organizationId,
        conversationUserId
    )

    /**
     * This returns whatever the remote source yields for the attachment. downloadAttachmentFile
     * uses this result as a File.
     */
    override suspend fun downloadAttachment(
        conversationId: String,
        attachmentId: String,
        organizationId: String
    ) = remote.downloadAttachment(conversationId, attachmentId, organizationId)

    override suspend fun deleteAttachment(
        conversationId: String,
        attachmentId: String,
        organizationId: String
    ) = remote.deleteAttachment(conversationId, attachmentId, organizationId)

    override suspend fun addUserGroupToChat(
        conversationId: String,
        organizationId: String,
        list: List<UserGroupItem>
    ) = remote.addUserGroupToChat(conversationId, organizationId, list)

    /**
     * Unlike the other remote calls, the progress lookup is keyed only by progressId, with no
     * organization or conversation.
     */
    override suspend fun getProgressOfUserGroupProcessing(progressId: String) =
        remote.getProgressOfUserGroupProcessing(progressId)

    override suspend fun downloadAttachmentFile(
        conversationDir: String,
        filename: String,
        conversationId: String,
        attachmentId: String,
        schoolId: String
    ): AttachmentFile {
        // filename is resolved relative to conversationDir. It may contain path parts, which the
        // check below handles.
        val cached = File(conversationDir, filename)
        // The cached file is reused only if its canonical parent directory is conversationDir
        // itself and it is a nonempty regular file. For example, with dir /d, "a.pdf" has parent
        // /d and can be reused. "../a.pdf" resolves under /, and "sub/a.pdf" has parent /d/sub, so
        // both go to remote. A zero-length file there is also downloaded again.
        val file = if (cached.parentFile?.canonicalPath == File(conversationDir).canonicalPath &&
            cached.isFile && cached.length() > 0
        ) {
            cached
        } else {
            // schoolId is passed in the organizationId position of downloadAttachment.
            remote.downloadAttachment(conversationId, attachmentId, schoolId)
        }
        // This check covers both paths: a cached file that vanished after the check and a remote
        // result that is not a regular file both raise IOException.
        if (!file.isFile) {
            throw IOException("The attachment could not be downloaded")
        }
        // The size is read at this moment from disk. The name is always the caller's filename,
        // even when the downloaded file's own name differs.
        return AttachmentFile(file.path, file.length(), filename)
    }

    /**
     * Several groups can be removed in one remote call; the ids are forwarded unchanged.
     */
    override suspend fun removeGroupFromChat(
        conversationId: String,
        organizationId: String,
        userGroupIds: List<String>
    ) = remote.removeGroupFromChat(
        conversationId = conversationId,
        organizationId = organizationId,
        userGroupIds = userGroupIds
    )
}
