package com.renvirix.data.source.conversations.remote

import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationOrgIdBody
import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.entities.SendFileMessageBody
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Organizer conversations (chats) under "{base}api/conversations". Conversation, message and
 * attachment calls name the organization they belong to.
 */
interface ConversationsService {

    /** The organizations in which the user has unread conversation messages. */
    @GET("conversations/unread-organizations")
    suspend fun getUnreadOrganizations(
        @Query("applicationType") applicationType: String
    ): Response<UnreadOrganizationsResponse>

    @GET("conversations/{conversationId}")
    suspend fun getConversationById(
        @Path("conversationId") conversationId: String
    ): Response<Conversation>

    /** Whether conversations are enabled in the organization and what the user may do there. */
    @GET("conversations/status")
    suspend fun getConversationStatus(
        @Query("organizationId") organizationId: String
    ): Response<ConversationsStatus>

    @DELETE("conversations/{conversationId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Query("organizationId") organizationId: String
    ): Response<Unit>

    /**
     * Uploads files (parts "file_0", "file_1" ...) into a new message of the conversation; each
     * result names that message.
     */
    @Multipart
    @POST("conversations/{conversationId}/attachments")
    suspend fun attachFilesToMessage(
        @Path("conversationId") conversationId: String,
        @Query("organizationId") organizationId: String,
        @Part files: List<MultipartBody.Part>
    ): Response<List<AttachedFileResponse>>

    /** Sends the message that attachFilesToMessage created, with its text. */
    @POST("conversations/{conversationId}/messages/{messageId}/send")
    suspend fun sendFileMessage(
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Body body: SendFileMessageBody
    ): Response<Unit>

    @Streaming
    @GET("conversations/{conversationId}/attachments/{attachmentId}")
    fun downloadAttachment(
        @Path("conversationId") conversationId: String,
        @Path("attachmentId") attachmentId: String,
        @Query("organizationId") organizationId: String
    ): Call<ResponseBody>

    @HTTP(method = "DELETE", path = "conversations/{conversationId}/attachments/{attachmentId}", hasBody = true)
    suspend fun deleteAttachment(
        @Path("conversationId") conversationId: String,
        @Path("attachmentId") attachmentId: String,
        @Body body: ConversationOrgIdBody
    ): Response<Unit>

    /** The state of a background job that adds or removes user groups. */
    @GET("conversations/progress/{progressId}")
    suspend fun getProgressOfUserGroupProcessing(
        @Path("progressId") progressId: String
    ): Response<ProgressObject>
}

/** Answer of getUnreadOrganizations. */
class UnreadOrganizationsResponse(
    var organizationsIds: List<String> = emptyList()
)

/** One result of attachFilesToMessage: the message the file was attached to. */
class AttachedFileResponse(
    var messageId: String = ""
)
