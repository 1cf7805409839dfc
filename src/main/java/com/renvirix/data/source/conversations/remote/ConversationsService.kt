package com.renvirix.data.source.conversations.remote

import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationOrgIdBody
import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.entities.SendFileMessageBody
import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.entities.conversations.smart_class.AddUserGroupBody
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
import retrofit2.http.PUT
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

    /**
     * People the user may add to a new (isCreate) or an existing conversation, one page at a time.
     * classesIds and roles are comma-separated; empty means no restriction.
     */
    @GET("conversations/participants")
    suspend fun getParticipants(
        @Query("organizationId") organizationId: String,
        @Query("isCreate") isCreate: Boolean,
        @Query("filter") filter: String,
        @Query("classesIds") classesIds: String,
        @Query("roles") roles: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Response<List<ConversationParticipantCandidate>>

    @POST("conversations")
    suspend fun createConversation(@Body body: CreateConversationBody): Response<Conversation>

    /** A smart class chat starts without members; user groups are added to it, then it is started. */
    @POST("conversations/smart-class")
    suspend fun createSmartClassChat(@Body body: CreateConversationBody): Response<Conversation>

    @POST("conversations/{conversationId}/start")
    suspend fun startSmartClassChat(
        @Path("conversationId") conversationId: String,
        @Body body: ConversationOrgIdBody
    ): Response<Conversation>

    @POST("conversations/{conversationId}/read")
    suspend fun markAsRead(
        @Path("conversationId") conversationId: String,
        @Body body: ConversationOrgIdBody
    ): Response<Unit>

    @POST("conversations/{conversationId}/messages")
    suspend fun sendMessage(
        @Path("conversationId") conversationId: String,
        @Body body: ConversationMessageBody
    ): Response<Unit>

    @PUT("conversations/{conversationId}/messages/{messageId}")
    suspend fun editMessage(
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Body body: ConversationMessageBody
    ): Response<Unit>

    /** Topic and notes. */
    @PUT("conversations/{conversationId}")
    suspend fun editConversationInfo(
        @Path("conversationId") conversationId: String,
        @Body body: CreateConversationBody
    ): Response<Unit>

    /** setting: "mute", "pin" or "read-only"; the body's value switches it on or off. */
    @PUT("conversations/{conversationId}/{setting}")
    suspend fun changeSetting(
        @Path("conversationId") conversationId: String,
        @Path("setting") setting: String,
        @Body body: ConversationSettingBody
    ): Response<Unit>

    /** action: "close", "open" or "leave". */
    @POST("conversations/{conversationId}/{action}")
    suspend fun conversationAction(
        @Path("conversationId") conversationId: String,
        @Path("action") action: String,
        @Body body: ConversationOrgIdBody
    ): Response<Unit>

    @DELETE("conversations/{conversationId}")
    suspend fun deleteConversation(
        @Path("conversationId") conversationId: String,
        @Query("organizationId") organizationId: String,
        @Query("deleteForAll") deleteForAll: Boolean
    ): Response<Unit>

    @PUT("conversations/{conversationId}/participants/{conversationUserId}/role")
    suspend fun changeParticipantRole(
        @Path("conversationId") conversationId: String,
        @Path("conversationUserId") conversationUserId: String,
        @Body body: ParticipantRoleBody
    ): Response<Unit>

    @DELETE("conversations/{conversationId}/participants/{conversationUserId}")
    suspend fun removeParticipant(
        @Path("conversationId") conversationId: String,
        @Path("conversationUserId") conversationUserId: String,
        @Query("organizationId") organizationId: String
    ): Response<Unit>

    /** Adds the users (who are not members yet) to the conversation. */
    @POST("conversations/{conversationId}/participants")
    suspend fun updateParticipants(
        @Path("conversationId") conversationId: String,
        @Body body: CreateConversationBody
    ): Response<Unit>

    /** Starts a background job; its progress is read with getProgressOfUserGroupProcessing. */
    @POST("conversations/{conversationId}/user-groups")
    suspend fun addUserGroups(
        @Path("conversationId") conversationId: String,
        @Body body: AddUserGroupBody
    ): Response<ProgressObject>

    @HTTP(method = "DELETE", path = "conversations/{conversationId}/user-groups", hasBody = true)
    suspend fun removeUserGroups(
        @Path("conversationId") conversationId: String,
        @Body body: RemoveUserGroupsBody
    ): Response<Unit>

    @GET("conversations/{conversationId}/video-room")
    suspend fun getVideoRoomLink(
        @Path("conversationId") conversationId: String,
        @Query("organizationId") organizationId: String
    ): Response<ConversationVideoRoomLink>
}


/** Answer of getUnreadOrganizations. */
class UnreadOrganizationsResponse(
    var organizationsIds: List<String> = emptyList()
)

/** One result of attachFilesToMessage: the message the file was attached to. */
class AttachedFileResponse(
    var messageId: String = ""
)

/** Topic, notes and members of a conversation (members only where the call takes them). */
class CreateConversationBody(
    val organizationId: String,
    val topic: String? = null,
    val notes: String? = null,
    val userIds: List<String>? = null
)

/** The text of a message, and the message it answers, if any. */
class ConversationMessageBody(
    val organizationId: String,
    val content: String?,
    val inReplyToId: String? = null
)

class ConversationSettingBody(
    val organizationId: String,
    val value: Boolean
)

class ParticipantRoleBody(
    val organizationId: String,
    val role: String
)

class RemoveUserGroupsBody(
    val organizationId: String,
    val userGroupIds: List<String>
)

/** Someone who may be added to a conversation. */
data class ConversationParticipantCandidate(
    var id: String = "",
    var firstName: String? = null,
    var lastName: String? = null,
    var role: String? = null,
    var classIds: List<String> = emptyList(),
    var isMember: Boolean = false
)
