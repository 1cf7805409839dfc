/*
 * Implements the remote side of the conversations data source. Most suspend methods switch to
 * Dispatchers.IO and then take one of three paths. Some call conversationsService directly. Others
 * run a remoteFacade sync and then read rows through persistenceFacade. The rest hand this
 * instance to a top-level Block helper. In the sync-then-read path the local database carries the
 * data: rows are often cleared first, refreshed from the server, then queried. Direct service
 * calls share one rule: a successful response yields its body, and any other response becomes a
 * RemoteFacadeException carrying the HTTP code and error body text. File upload, download and
 * delete place files in a per-conversation folder, and resolveInFolder keeps those file names
 * inside it.
 */
package com.renvirix.data.source.conversations.remote

import android.content.Context
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationAttachment
import com.renvirix.data.entities.ConversationMessages
import com.renvirix.data.entities.ConversationOrgIdBody
import com.renvirix.data.entities.ConversationUsers
import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.data.entities.OrganizationClassesNames
import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.entities.SendFileMessageBody
import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroups
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.conversations.ConversationsDataSource
import com.renvirix.utils.FileUtils
import com.renvirix.utils.ImagePicker
import com.renvirix.utils.NewFileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Takes a Context, used only to locate folders, plus the two facades. persistenceFacade and
 * remoteFacade are public, so code that receives this instance, such as the Block helpers, can
 * reach them.
 */
class ConversationsRemoteDataSource(
    private val context: Context,
    val persistenceFacade: PersistenceFacade,
    val remoteFacade: RemoteFacade
) : ConversationsDataSource {

    /**
     * Fetched once, when the data source is built; every direct server call in this class goes
     * through this one service object.
     */
    val conversationsService = remoteFacade.customApiFacade.conversationsService

    override suspend fun hasConversationUnreadMessages(organizationId: String): Boolean =
        withContext(Dispatchers.IO) {
            // The request passes a fixed string literal, not organizationId, so the reply covers
            // every organization; the membership test below picks out the one asked for.
            val unreadResponse = conversationsService.getUnreadOrganizations("KidsFox")
            if (unreadResponse.isSuccessful) {
                val body = unreadResponse.body()!!

                // Example: organizationsIds [a, b] with organizationId b gives true, and any id
                // missing from the list gives false.
                return@withContext body.organizationsIds.contains(organizationId)
            }
            throw RemoteFacadeException(
                unreadResponse.code(),
                unreadResponse.errorBody()?.string() ?: ""
            )
        }

    /**
     * Unlike the other reads, this method stays on the caller's dispatcher and sends no request
     * itself. It only builds a ConversationParticipantPaging from the filters, the literals 0 and
     * 20 and the service.
     */
    override suspend fun getParticipants(
        isCreate: Boolean,
        organizationId: String,
        filter: String,
        classesIds: List<String>,
        roles: List<String>
    ): ConversationParticipantPaging =
        ConversationParticipantPaging(
            0,
            20,
            isCreate,
            organizationId,
            filter,
            classesIds,
            roles,
            conversationsService
        )

    /**
     * Refreshes the organization's class names through remoteFacade before reading them locally.
     * pageNumber and search apply only to the local query, so each page request repeats the same
     * sync.
     */
    override suspend fun getClasses(
        pageNumber: Int,
        organizationId: String,
        search: String
    ): List<OrganizationClassesNames> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncOrganizationClassesNames(organizationId)

            persistenceFacade.getOrganizationClassesNames(pageNumber, organizationId, search)
        }
    }

    /**
     * Runs the same sync as getClasses, but the local read returns every matching row without
     * paging.
     */
    override suspend fun getAllClasses(
        organizationId: String,
        search: String
    ): List<OrganizationClassesNames> {
        return withContext(Dispatchers.IO) {
            remoteFacade.syncOrganizationClassesNames(organizationId)

            persistenceFacade.getAllOrganizationClassesNames(organizationId, search)
        }
    }

    override suspend fun getConversationsList(
        organizationId: String,
        pageNumber: Int,
        searchQuery: String
    ): List<Conversation> =
        withContext(Dispatchers.IO) {
            // Local rows for the organization are cleared before the sync, so only rows written by
            // the sync remain to be read. If the sync throws, the local list for this organization
            // stays empty until a later call succeeds.
            persistenceFacade.deleteConversations(organizationId)
            remoteFacade.syncConversations(organizationId)

            // Paging and the search text are applied to the freshly synced local rows, not to the
            // server request.
            persistenceFacade.getConversationsByOrganizationId(organizationId, pageNumber, searchQuery)
        }

    /**
     * Nothing local is cleared here, and the value returned is the response body itself; the sync
     * only updates storage.
     */
    override suspend fun getConversationById(conversationId: String): Conversation =
        withContext(Dispatchers.IO) {
            val response = conversationsService.getConversationById(conversationId)
            // An error response (404: no access) has no body; its code reaches the caller. The
            // school's conversations are pulled too, so the local row reads the same.
            (response.body() ?: throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: ""))
                .also { remoteFacade.syncConversations(it.organizationId) }
        }

    override suspend fun getConversationsMessages(
        conversationId: String
    ): List<ConversationMessages> =
        withContext(Dispatchers.IO) {
            // The conversation's attachments are pulled anew with its messages.
            persistenceFacade.deleteConversationAttachments(conversationId)
            // Messages sync before attachments. Message rows, unlike attachment rows, are not
            // cleared first.
            remoteFacade.syncConversationMessages(conversationId)
            remoteFacade.syncConversationAttachments(conversationId)

            persistenceFacade.getConversationMessages(conversationId)
        }

    override suspend fun getConversationStatus(organizationId: String): ConversationsStatus =
        withContext(Dispatchers.IO) {
            val conversationsStatusResponse = conversationsService.getConversationStatus(organizationId)
            if (conversationsStatusResponse.isSuccessful) {
                // The status body is returned as is; no local storage is involved.
                return@withContext conversationsStatusResponse.body()!!
            }
            throw RemoteFacadeException(
                conversationsStatusResponse.code(),
                conversationsStatusResponse.errorBody()?.string() ?: ""
            )
        }

    override suspend fun getConversationVideoConferenceLink(
        conversationId: String,
        organizationId: String
    ): ConversationVideoRoomLink =
        withContext(Dispatchers.IO) {
            // The helper gets this data source and both ids, in an order that differs from this
            // method's parameters, so edits must follow the helper's positions.
            getConversationVideoConferenceLinkBlock(organizationId, this@ConversationsRemoteDataSource, conversationId)
        }

    override suspend fun createConversation(
        organizationId: String,
        topic: String,
        notes: String,
        userIds: List<String>
    ): Conversation =
        withContext(Dispatchers.IO) {
            // This and the other Block delegations below only add the Dispatchers.IO switch. They
            // pass this data source, which gives the helper its public service and facades.
            createConversationBlock(notes, organizationId, topic, this@ConversationsRemoteDataSource, userIds)
        }

    override suspend fun createSmartClassChat(
        organizationId: String,
        topic: String,
        notes: String
    ): Conversation =
        withContext(Dispatchers.IO) {
            createSmartClassChatBlock(notes, organizationId, topic, this@ConversationsRemoteDataSource)
        }

    override suspend fun startSmartClassChat(
        smartClassChatId: String,
        organizationId: String
    ): Conversation {
        return withContext(Dispatchers.IO) {
            startSmartClassChatBlock(organizationId, this@ConversationsRemoteDataSource, smartClassChatId)
        }
    }

    override suspend fun markAsReadConversation(organizationId: String, conversationId: String) {
        withContext(Dispatchers.IO) {
            markAsReadConversationBlock(organizationId, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun sendConversationMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        inReplyToId: String?
    ) {
        withContext(Dispatchers.IO) {
            // inReplyToId may be null and is forwarded unchanged.
            sendConversationMessageBlock(organizationId, conversationId, content, inReplyToId, this@ConversationsRemoteDataSource)
        }
    }

    override suspend fun editConversationMessage(conversationId: String, messageId: String, organizationId: String, content: String) {
        withContext(Dispatchers.IO) {
            // All five arguments are Strings or the source, in an order different from the
            // parameters; swapping two String arguments would still compile.
            editConversationMessageBlock(organizationId, content, this@ConversationsRemoteDataSource, conversationId, messageId)
        }
    }

    override suspend fun deleteConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String
    ) {
        withContext(Dispatchers.IO) {
            // Only the status matters. A successful delete returns nothing and leaves local
            // message rows untouched here.
            val deleteResponse = conversationsService.deleteMessage(
                conversationId,
                messageId,
                organizationId
            )
            if (!deleteResponse.isSuccessful) {
                throw RemoteFacadeException(
                    deleteResponse.code(),
                    deleteResponse.errorBody()?.string() ?: ""
                )
            }
        }
    }

    override suspend fun sendConversationFileMessage(
        organizationId: String,
        conversationId: String,
        content: String,
        files: List<AttachmentFile>
    ) {
        withContext(Dispatchers.IO) {
            // Staging folder for this conversation; each attachment is copied into it before
            // upload.
            val folder = FileUtils.getConversationDir(context, conversationId)

            val parts = arrayListOf<MultipartBody.Part>()
            // Parts are named by position in files, so three attachments give file_0, file_1 and
            // file_2.
            for ((i, attachment) in files.withIndex()) {
                val file = File(attachment.filePath)
                // Names are lowercased with Locale.ROOT so the result does not depend on the
                // device language. A name that resolves outside the folder stops the whole send
                // before any request is made.
                val newFile = resolveInFolder(folder, attachment.name.lowercase(Locale.ROOT))
                    ?: throw IOException("Invalid attachment name")

                // createNewFile does nothing when the file already exists; the copy below then
                // overwrites its content, because outputStream() truncates.
                newFile.createNewFile()

                val inputStream = file.inputStream()
                FileUtils.copyStream(inputStream, newFile.outputStream())

                // The content type is guessed from the staged file name. When no type is found,
                // the media type is null and the part carries no type.
                val requestFile = RequestBody.create(
                    with(MediaType) { NewFileUtils.guessContentTypeFromName(newFile.name)?.toMediaTypeOrNull() },
                    newFile
                )

                val fileBody = MultipartBody.Part.createFormData(
                    "file_$i",
                    newFile.name,
                    requestFile
                )
                parts.add(fileBody)
            }

            // remove temporary files
            FileUtils.deleteRecursively(FileUtils.getTempFolder(context))
            // The parts point at the staged copies in the conversation folder, not at the source
            // paths, so clearing these folders here does not remove the data being uploaded. The
            // folders are cleared even if the upload below fails.
            FileUtils.deleteRecursively(ImagePicker.getTempResizedFolder(context))

            // All parts go in one request. The text is sent only afterwards, against the message
            // that this upload creates.
            val uploadFilesResponse = conversationsService.attachFilesToMessage(conversationId, organizationId, parts)
            if (uploadFilesResponse.isSuccessful) {
                val sendFileMessageBody = SendFileMessageBody(
                    content,
                    organizationId
                )

                // Only the first entry's messageId is used, however many files were attached.
                val messageId = uploadFilesResponse.body()!!.first().messageId

                val sendFileMessageResponse = conversationsService.sendFileMessage(
                    conversationId,
                    messageId,
                    sendFileMessageBody
                )

                if (sendFileMessageResponse.isSuccessful) {
                    // Only after both requests succeed is this one message's attachment list
                    // synced into local storage.
                    remoteFacade.syncConversationMessageAttachments(conversationId, messageId)
                } else {
                    throw RemoteFacadeException(
                        sendFileMessageResponse.code(),
                        sendFileMessageResponse.errorBody()?.string() ?: ""
                    )
                }
            } else {
                throw RemoteFacadeException(
                    uploadFilesResponse.code(),
                    uploadFilesResponse.errorBody()?.string() ?: ""
                )
            }
        }
    }

    override suspend fun getConversationFiles(
        conversationId: String,
        messageId: String?
    ): List<ConversationAttachment> =
        withContext(Dispatchers.IO) {
            // Clears and re-syncs every attachment of the conversation. messageId may be null and
            // only narrows the local query.
            persistenceFacade.deleteConversationAttachments(conversationId)
            remoteFacade.syncConversationAttachments(conversationId)

            persistenceFacade.getConversationFiles(conversationId, messageId)
        }

    override suspend fun getConversationMessageFiles(
        conversationId: String,
        messageId: String
    ): List<ConversationAttachment> =
        withContext(Dispatchers.IO) {
            // Unlike getConversationFiles, no local delete comes before the sync, so stale rows
            // are not cleared here.
            remoteFacade.syncConversationAttachments(conversationId)

            persistenceFacade.getConversationMessageFiles(conversationId, messageId)
        }

    override suspend fun translateConversationMessage(
        conversationId: String,
        messageId: String,
        organizationId: String
    ): String =
        withContext(Dispatchers.IO) {
            // Only the translated text of the result is returned; this method stores nothing.
            remoteFacade.translateConversationMessage(organizationId, conversationId, messageId).content
        }

    override suspend fun editConversationInfo(
        organizationId: String,
        conversationId: String,
        topic: String,
        notes: String
    ) {
        withContext(Dispatchers.IO) {
            editConversationInfoBlock(organizationId, topic, notes, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun changeIsConversationMuted(organizationId: String, conversationId: String, mute: Boolean) {
        withContext(Dispatchers.IO) {
            changeIsConversationMutedBlock(organizationId, mute, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun changePinStatus(organizationId: String, conversationId: String, pinned: Boolean) {
        withContext(Dispatchers.IO) {
            // The boolean is forwarded as given; the pin status is not read or changed locally
            // here.
            changePinStatusBlock(organizationId, pinned, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun setMembersReadonly(
        organizationId: String,
        conversationId: String,
        isReadOnlyForMembers: Boolean
    ) {
        withContext(Dispatchers.IO) {
            setMembersReadonlyBlock(organizationId, isReadOnlyForMembers, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun closeConversation(conversationId: String, organizationId: String) {
        withContext(Dispatchers.IO) {
            closeConversationBlock(organizationId, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun openConversation(conversationId: String, organizationId: String) {
        withContext(Dispatchers.IO) {
            openConversationBlock(organizationId, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun leaveConversation(conversationId: String, organizationId: String) {
        withContext(Dispatchers.IO) {
            leaveConversationBlock(organizationId, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun deleteConversation(conversationId: String, organizationId: String, deleteForAll: Boolean) {
        withContext(Dispatchers.IO) {
            // deleteForAll is forwarded unchanged; the choice between the two deletes is left to
            // the helper.
            deleteConversationBlock(organizationId, deleteForAll, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun changeConversationParticipantRole(
        conversationId: String,
        organizationId: String,
        conversationUserId: String,
        role: String
    ) {
        withContext(Dispatchers.IO) {
            // Three of these arguments are Strings in an order different from the parameters; keep
            // the helper's positions when editing.
            changeConversationParticipantRoleBlock(organizationId, role, this@ConversationsRemoteDataSource, conversationId, conversationUserId)
        }
    }

    override suspend fun removeParticipantFromConversation(
        conversationId: String,
        organizationId: String,
        conversationUserId: String
    ) {
        withContext(Dispatchers.IO) {
            removeParticipantFromConversationBlock(organizationId, this@ConversationsRemoteDataSource, conversationId, conversationUserId)
        }
    }

    override suspend fun getActiveConversationUsers(
        organizationId: String,
        conversationId: String
    ): List<ConversationUsers> =
        withContext(Dispatchers.IO) {
            // Clear-then-sync for this conversation's users. The local query decides which users
            // count as active.
            persistenceFacade.deleteConversationUsers(organizationId, conversationId)
            remoteFacade.syncConversationUsers(organizationId, conversationId)

            persistenceFacade.getActiveConversationUsers(organizationId, conversationId)
        }

    override suspend fun getActiveConversationUserGroups(
        organizationId: String,
        conversationId: String
    ): List<ConversationUserGroups> =
        withContext(Dispatchers.IO) {
            // Same clear-then-sync pattern as the users, applied to the conversation's user
            // groups.
            persistenceFacade.deleteConversationUserGroups(organizationId, conversationId)
            remoteFacade.syncConversationUserGroups(organizationId, conversationId)

            persistenceFacade.getActiveConversationUserGroups(organizationId, conversationId)
        }

    override suspend fun getActiveConversationUserGroupUsers(
        organizationId: String,
        conversationId: String,
        userGroupId: String
    ): List<ConversationUserGroupUsers> =
        withContext(Dispatchers.IO) {
            // Same pattern again, scoped further to a single userGroupId.
            persistenceFacade.deleteConversationUserGroupUsers(organizationId, conversationId, userGroupId)
            remoteFacade.syncConversationUserGroupUsers(organizationId, conversationId, userGroupId)

            persistenceFacade.getActiveConversationUserGroupUsers(organizationId, conversationId, userGroupId)
        }

    override suspend fun updateParticipants(
        organizationId: String,
        conversationId: String,
        userIds: List<String>
    ) {
        withContext(Dispatchers.IO) {
            updateParticipantsBlock(organizationId, userIds, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun downloadAttachment(
        conversationId: String,
        attachmentId: String,
        organizationId: String
    ): File =
        withContext(Dispatchers.IO) {
            val folder = FileUtils.getConversationDir(context, conversationId)

            // The local attachment row supplies the file name, so the attachment must already be
            // stored locally.
            val file = persistenceFacade.getConversationFileById(attachmentId)

            // execute() runs the call synchronously on this IO thread.
            val fileResponse = conversationsService.downloadAttachment(conversationId, attachmentId, organizationId).execute()
            // The target is resolved before the body is read. A name outside the folder throws
            // IOException and writes nothing, even when the server succeeded.
            val newFile = resolveInFolder(folder, file.name)
                ?: throw IOException("Invalid attachment name")
            // On any failure nothing is written, and the failure is thrown below.
            if (fileResponse.isSuccessful && fileResponse.body() != null) {
                val inputStream = fileResponse.body()!!.byteStream()
                // FileOutputStream truncates any earlier copy with the same name before the copy
                // begins.
                val outputStream = FileOutputStream(newFile)
                FileUtils.copyStream(inputStream, outputStream)
            }
            // the attachment no longer exists on the server
            if (fileResponse.code() == 404) {
                // A 404 also deletes the local row, and the exception below still reaches the
                // caller.
                persistenceFacade.deleteConversationFileById(attachmentId)
            }
            if (!fileResponse.isSuccessful) {
                throw RemoteFacadeException(fileResponse.code(), fileResponse.errorBody()?.string() ?: "")
            }
            // Reached only when the response was successful; the path in the conversation folder
            // is returned.
            return@withContext newFile
        }

    override suspend fun deleteAttachment(
        conversationId: String,
        attachmentId: String,
        organizationId: String
    ) {
        withContext(Dispatchers.IO) {
            // The row is read for its file name and then deleted locally before the server call.
            // If the server then fails, the row stays deleted while the exception propagates.
            val file = persistenceFacade.getConversationFileById(attachmentId)
            persistenceFacade.deleteConversationFileById(attachmentId)
            val body = ConversationOrgIdBody(organizationId)
            val response = conversationsService.deleteAttachment(
                conversationId,
                attachmentId,
                body
            )
            if (response.isSuccessful) {
                val fileName = file.name
                // The local copy is removed only after the server confirms. A name that resolves
                // outside the folder gives null, and nothing on disk is touched.
                val f = resolveInFolder(FileUtils.getConversationDir(context, conversationId), fileName)
                if (f != null && f.exists()) {
                    f.delete()
                }
            } else {
                throw RemoteFacadeException(
                    response.code(),
                    response.errorBody()?.string() ?: ""
                )
            }
        }
    }

    override suspend fun addUserGroupToChat(
        conversationId: String,
        organizationId: String,
        list: List<UserGroupItem>
    ): ProgressObject {
        return withContext(Dispatchers.IO) {
            addUserGroupToChatBlock(organizationId, list, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    override suspend fun getProgressOfUserGroupProcessing(progressId: String): ProgressObject {
        // Each call reads one fresh snapshot from the server; nothing is cached or stored.
        return withContext(Dispatchers.IO) {
            val response = conversationsService.getProgressOfUserGroupProcessing(
                progressId
            )
            if (response.isSuccessful) {
                return@withContext response.body()!!
            }
            throw RemoteFacadeException(
                response.code(),
                response.errorBody()?.string() ?: ""
            )
        }
    }

    override suspend fun removeGroupFromChat(
        conversationId: String,
        organizationId: String,
        userGroupIds: List<String>
    ) {
        return withContext(Dispatchers.IO) {
            // userGroupIds is forwarded as given, and the helper's Unit result is what this method
            // returns.
            removeGroupFromChatBlock(organizationId, userGroupIds, this@ConversationsRemoteDataSource, conversationId)
        }
    }

    /**
     * Builds the file for name inside folder, or returns null when its canonical path leaves the
     * folder. It returns the non-canonical target, so callers get the path they asked for.
     */
    private fun resolveInFolder(folder: File, name: String): File? {
        val target = File(folder, name)
        val basePath = folder.canonicalFile.path
        val targetPath = target.canonicalFile.path
        // The separator is appended so that a sibling folder sharing the prefix does not match.
        // With base /d/c1, /d/c1/a.pdf is accepted, but /d/c10/a.pdf is rejected, and so is
        // ../c2/a.pdf, which canonicalizes to /d/c2/a.pdf. A name that resolves to the folder
        // itself is rejected too.
        return if (targetPath.startsWith(basePath + File.separator)) target else null
    }

}
