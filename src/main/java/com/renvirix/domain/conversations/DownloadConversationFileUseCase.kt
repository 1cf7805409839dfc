/*
 * Downloads a conversation attachment for the current school and returns it as a File. run reads
 * the school id from settings before calling the repository, since the download is made with the
 * conversation id, attachment id and that school id.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.io.File
import kotlinx.coroutines.flow.first

class DownloadConversationFileUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<File, DownloadConversationFileUseCase.Params>() {

    override suspend fun run(params: Params): Result<File> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val file = conversationsRepository.downloadAttachment(
            params.conversationId, params.attachmentId, schoolId)

        // The File from the repository is wrapped as-is in a success value; no check is made here
        // on whether it exists.
        return Result.Success.Value(file)
    }

    data class Params(
        val conversationId: String,
        val attachmentId: String
    )
}
