/*
 * Saves edits to a message, then syncs its attachment files with the server. run rebuilds the
 * "Changes" JSON array in the message properties from the stored changes, adding a dated entry
 * when notes are given, and stores the message through the repository. It then reads the files
 * already on the server. Matching by file name only, it deletes remote files dropped from the
 * attachments and uploads attachments not yet present.
 */
package com.renvirix.domain.messages

import com.renvirix.data.MessageChange
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Messages
import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.DateTimeUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class UpdateMessageUseCase(
    private val messagesRepository: MessagesRepository,
    private val fileHelper: FileHelper
) : BaseUseCase<Unit, UpdateMessageUseCase.Params>() {

    data class Params(
        val message: Messages,
        val notes: String?,
        val attachments: List<AttachmentFile> = emptyList()
    )

    override suspend fun run(params: Params): Result<Unit> {
        val message = params.message
        /**
         * Works on a copy of the stored changes, so a new note reaches the message only through
         * the JSON rewrite below. A null list starts empty.
         */
        val changes = message.changes?.toMutableList() ?: mutableListOf()

        if (!params.notes.isNullOrBlank()) {
            val change = MessageChange()
            // Stamps the note with the current time, formatted by the shared date helper.
            change.date = DateTimeUtils.getMessageChangesFormatted(Date())
            change.text = params.notes
            changes.add(change)
        }

        try {
            val changesArray = JSONArray()
            // Each change becomes an object with "Date" and "Text" keys, in list order, so earlier
            // history stays ahead of the new note.
            changes.forEach {
                val jsonObject = JSONObject().apply {
                    put("Date", it.date)
                    put("Text", it.text)
                }
                changesArray.put(jsonObject)
            }
            val properties = message.messagePropertiesAsJSON
            properties.put("Changes", changesArray)
            message.messageProperties = properties.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        /**
         * Without notes, a message whose properties are still null or blank is stored with an
         * empty JSON object instead.
         */
        if (params.notes.isNullOrBlank() && message.messageProperties.isNullOrBlank()) {
            message.messageProperties = "{}"
        }

        messagesRepository.updateMessage(message)

        val messageId = message.id

        val remoteFiles = messagesRepository.getRemoteMessageFiles(messageId)

        return when {
            // No files are on the server yet, so every given attachment is uploaded.
            remoteFiles.isNullOrEmpty() -> {
                val attachments = fileHelper.getFilePathToSend(messageId, params.attachments)
                messagesRepository.sendAttachmentsToMessage(
                    messageId,
                    attachments
                )
                Result.Success.Empty
            }
            else -> {
                // Remote files no longer among the attachments are deleted
                val filesToDelete = remoteFiles.map { it.name }.filter { name ->
                        params.attachments.filter { name == it.name }.isEmpty()
                    }
                messagesRepository.deleteRemoteFiles(
                    messageId,
                    filesToDelete
                )

                // Only attachments not yet uploaded are sent
                val filesToSend = params.attachments.filter { attachmentFile ->
                        remoteFiles.filter { remoteFile ->
                                remoteFile.name == attachmentFile.name
                            }.isEmpty()
                    }

                val attachments = fileHelper.getFilePathToSend(messageId, filesToSend)
                messagesRepository.sendAttachmentsToMessage(
                    messageId,
                    attachments
                )
                Result.Success.Empty
            }
        }
    }
}
