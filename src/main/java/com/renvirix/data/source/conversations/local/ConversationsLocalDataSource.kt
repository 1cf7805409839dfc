/*
 * Serves conversation data from local persistence by passing each call straight to the injected
 * PersistenceFacade. Every method moves the read onto Dispatchers.IO with withContext, passes its
 * arguments through unchanged and returns the facade's result as is. The facade is the only shared
 * state, so the methods need no order between calls.
 */
package com.renvirix.data.source.conversations.local

import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationAttachment
import com.renvirix.data.entities.ConversationMessages
import com.renvirix.data.entities.ConversationUsers
import com.renvirix.data.entities.OrganizationClassesNames
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroups
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.conversations.ConversationsDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The class implements ConversationsDataSource, so callers can use it wherever that interface is
 * expected.
 */
class ConversationsLocalDataSource(private val persistenceFacade: PersistenceFacade) :
    ConversationsDataSource {

    /**
     * This is the paged form of getAllClasses: pageNumber comes first here and is handed to the
     * facade in the same position.
     */
    override suspend fun getClasses(
        pageNumber: Int,
        organizationId: String,
        search: String
    ): List<OrganizationClassesNames> {
        // withContext suspends the caller until the facade call finishes on an IO thread, and the
        // block's value becomes the return value; an exception thrown by the facade reaches the
        // caller unchanged.
        return withContext(Dispatchers.IO) {
            persistenceFacade.getOrganizationClassesNames(
                pageNumber,
                organizationId,
                search
            )
        }
    }

    override suspend fun getAllClasses(
        organizationId: String,
        search: String
    ): List<OrganizationClassesNames> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getAllOrganizationClassesNames(
                organizationId,
                search
            )
        }
    }

    /**
     * The parameter order here (organizationId, pageNumber, searchQuery) differs from getClasses,
     * so named arguments help avoid swapping pageNumber and organizationId by position.
     */
    override suspend fun getConversationsList(
        organizationId: String,
        pageNumber: Int,
        searchQuery: String
    ): List<Conversation> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getConversationsByOrganizationId(
                organizationId,
                pageNumber,
                searchQuery
            )
        }
    }

    /**
     * The return type is non-null, so whatever the facade yields for an unknown id is passed
     * through with no check here.
     */
    override suspend fun getConversationById(conversationId: String): Conversation {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getConversationById(conversationId)
        }
    }

    override suspend fun getConversationsMessages(conversationId: String): List<ConversationMessages> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getConversationMessages(conversationId)
        }
    }

    override suspend fun getActiveConversationUsers(
        organizationId: String,
        conversationId: String
    ): List<ConversationUsers> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getActiveConversationUsers(
                organizationId,
                conversationId
            )
        }
    }

    override suspend fun getActiveConversationUserGroups(
        organizationId: String,
        conversationId: String
    ): List<ConversationUserGroups> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getActiveConversationUserGroups(
                organizationId,
                conversationId
            )
        }
    }

    /**
     * This narrows the active members to one user group, identified by userGroupId, within the
     * given conversation.
     */
    override suspend fun getActiveConversationUserGroupUsers(
        organizationId: String,
        conversationId: String,
        userGroupId: String
    ): List<ConversationUserGroupUsers> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getActiveConversationUserGroupUsers(
                organizationId,
                conversationId,
                userGroupId
            )
        }
    }

    /**
     * messageId is nullable here and is forwarded as is, unlike getConversationMessageFiles, which
     * requires a message id.
     */
    override suspend fun getConversationFiles(
        conversationId: String,
        messageId: String?
    ): List<ConversationAttachment> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getConversationFiles(
                conversationId,
                messageId
            )
        }
    }

    override suspend fun getConversationMessageFiles(
        conversationId: String,
        messageId: String
    ): List<ConversationAttachment> {
        return withContext(Dispatchers.IO) {
            persistenceFacade.getConversationMessageFiles(
                conversationId,
                messageId
            )
        }
    }

}
