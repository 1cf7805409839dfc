/*
 * Builds the attachment list for a conversation. It reads the active role, that role's token, the
 * current school id and the user from settings. It then fetches the file records from the
 * repository and maps each one to a ConversationAttachmentFile. Each carries an authenticated
 * Glide preview URL (only when the record has a preview), a flag for whether the current user
 * created it, and a lazy deferred download into the conversation's local directory.
 */
package com.renvirix.domain.conversations

import android.content.Context

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.FileUtils

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

class GetConversationAttachmentFilesUseCase constructor(
    private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<List<ConversationAttachmentFile>, GetConversationAttachmentFilesUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val messageId: String?,
        val force: Boolean = false
    )

    override suspend fun run(params: Params): Result<List<ConversationAttachmentFile>> {
        /**
         * Each settings value is read once with first(), so the result uses the settings as they
         * are at call time and ignores later changes.
         */
        val currentRole = settingsRepository.activeRole.first()
        val token = settingsRepository.getTokens()[currentRole] ?: ""
        val schoolId = settingsRepository.currentSchoolId.first()
        val conversationId = params.conversationId
        val user = settingsRepository.user.first()
        val conversationDir = FileUtils.getConversationDir(context, conversationId)

        /**
         * The force flag is passed straight to the repository. The mapped list is wrapped in a
         * success result, and no failure result is built in this method.
         */
        return conversationsRepository.getConversationFiles(
            conversationId,
            params.messageId,
            force = params.force
        ).map { attachmentFile ->
            ConversationAttachmentFile(
                attachmentFile.id,
                attachmentFile.name,
                if (attachmentFile.hasPreview) {
                    // Records without hasPreview get null instead of a URL. The boolean after this
                    // is true only when the record's createdBy equals the current user's id.
                    getFilePreview(
                        token,
                        schoolId,
                        conversationId,
                        attachmentFile.id
                    )
                } else null,
                attachmentFile.createdBy == user.id,
                getFileAsync(
                    conversationDir.toString(),
                    attachmentFile.name,
                    conversationId,
                    schoolId,
                    attachmentFile.id
                )
            )
        }.let { Result.Success.Value(it) }
    }

    /**
     * Fills the path with the conversation id and attachment id, and sends the school id as
     * organizationId. For example, conversation c1, file f2 and school s3 give base +
     * api/conversations/c1/attachments/f2/preview?organizationId=s3. The version and auth headers
     * go through LazyHeaders so Glide sends them with the image request.
     */
    private fun getFilePreview(
        token: String,
        schoolId: String,
        conversationId: String,
        id: String
    ): GlideUrl = GlideUrl(
        String.format(
            com.renvirix.settings.SettingsFacade.baseUrl() + "api/conversations/%s/attachments/%s/preview?organizationId=%s",
            conversationId,
            id,
            schoolId
        ),
        LazyHeaders.Builder()
            .addHeader("ZUMO-API-VERSION", "2.0.0")
            .addHeader("X-ZUMO-AUTH", token)
            .build()
    )

    // The download only starts once the result is awaited
    private fun getFileAsync(
        conversationDir: String,
        filename: String,
        conversationId: String,
        schoolId: String,
        id: String
    ): Deferred<AttachmentFile> =
        CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO, CoroutineStart.LAZY) {
            // Runs on Dispatchers.IO. The repository takes id before schoolId, which is the
            // reverse of this method's parameter order.
            conversationsRepository.downloadAttachmentFile(
                conversationDir, filename, conversationId, id, schoolId
            )
        }
}
