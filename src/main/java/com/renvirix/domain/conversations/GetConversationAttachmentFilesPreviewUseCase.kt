/*
 * Builds preview entries for a conversation's attachment files. It reads the active role, that
 * role's token, the current school id and the user from settings, then fetches the conversation's
 * files. Each file becomes a ConversationAttachmentFilePreview whose data is a Glide URL carrying
 * auth headers when the file has a preview.
 */
package com.renvirix.domain.conversations

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.ui.adapters.conversations_delegate.ConversationAttachmentFilePreview

import kotlinx.coroutines.flow.first

class GetConversationAttachmentFilesPreviewUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<List<ConversationAttachmentFilePreview>, GetConversationAttachmentFilesPreviewUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val force: Boolean = false
    )

    override suspend fun run(params: Params): Result<List<ConversationAttachmentFilePreview>> {
        val roleType = settingsRepository.getActiveRole().first()
        val authTokens = settingsRepository.getTokens()
        /**
         * A role with no stored token yields an empty token rather than null, so the auth header
         * is still added.
         */
        val authToken = authTokens[roleType].orEmpty()

        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val user = settingsRepository.getUser().first()

        val data = conversationsRepository.getConversationFiles(
            conversationId = params.conversationId,
            messageId = null,
            force = params.force
        )

        return Result.Success.Value(data.map {
            // Preview images are loaded by Glide with the active role's auth token
            val glideUrl = if (it.hasPreview) {
                // Example: conversation c1, attachment a2 and school s3 give baseUrl() followed by
                // api/conversations/c1/attachments/a2/preview?organizationId=s3, with the values
                // filled in that order.
                GlideUrl(
                    String.format(
                        com.renvirix.settings.SettingsFacade.baseUrl() + "api/conversations/%s/attachments/%s/preview?organizationId=%s",
                        it.conversationId,
                        it.id,
                        schoolId
                    ), LazyHeaders.Builder()
                        .addHeader("ZUMO-API-VERSION", "2.0.0")
                        .addHeader("X-ZUMO-AUTH", authToken)
                        .build()
                )
            } else {
                // Files without a preview get null data.
                null
            }

            ConversationAttachmentFilePreview(
                id = it.id,
                name = it.name,
                createdBy = "${it.creatorFirstName} ${it.creatorLastName}",
                createdAt = it.createdAt,
                data = glideUrl,
                extension = it.name.substringAfterLast("."),
                byUser = it.createdBy == user.id
            )
        })
    }
}
